/*
 * Immutable holder for one card with a title, description, link text, link URL, link title, an int
 * drawable and an int card id. It has no JSON annotations, and its values are set only through the
 * seven-argument constructor.
 */
package com.melvirex.priviaapp.network.model;

public final class ContextualCardItem {
    private final String description;
    private final int drawable;
    private final int firebaseCardId;
    private final String linkText;
    private final String linkTitle;
    private final String linkUrl;
    private final String title;
    /**
     * Argument order differs from field order: drawable comes fourth, between linkText and
     * linkUrl, and firebaseCardId comes last. Swapping the two int arguments or two neighbouring
     * strings still compiles, so check call sites when changing this order.
     */
    public ContextualCardItem(String title, String description, String linkText, int drawable, String linkUrl,
            String linkTitle, int firebaseCardId) {
        this.title = title;
        this.description = description;
        this.linkText = linkText;
        this.drawable = drawable;
        this.linkUrl = linkUrl;
        this.linkTitle = linkTitle;
        this.firebaseCardId = firebaseCardId;
    }
    public final String getDescription() {
        return this.description;
    }
    public final int getDrawable() {
        return this.drawable;
    }
    public final int getFirebaseCardId() {
        return this.firebaseCardId;
    }
    public final String getLinkText() {
        return this.linkText;
    }
    public final String getLinkTitle() {
        return this.linkTitle;
    }
    public final String getLinkUrl() {
        return this.linkUrl;
    }
    public final String getTitle() {
        return this.title;
    }
}
