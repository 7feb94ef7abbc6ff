/*
 * Immutable holder for one card: a title, a description, an int named drawableLeft, and a CardType
 * taken from the adapter that shows these items. All four values are set once in the constructor
 * and only read through getters, and none is checked for null.
 */
package com.melvirex.priviaapp.network.model;

import app.adapter.AuthenticatedGetCareAdapter.CardType;

public final class AuthenticatedGetCareItem {
    private final String description;
    private final int drawableLeft;
    private final String title;
    private final CardType type;
    public AuthenticatedGetCareItem(String title, String description, int drawableLeft, CardType type) {
        this.title = title;
        this.description = description;
        this.drawableLeft = drawableLeft;
        this.type = type;
    }
    public final String getDescription() {
        return this.description;
    }
    public final int getDrawableLeft() {
        return this.drawableLeft;
    }
    public final String getTitle() {
        return this.title;
    }
    public final CardType getType() {
        return this.type;
    }
}
