/*
 * Bundles a SideMenuViewModel.MenuItem with display values: a title, a content description, an int
 * drawableLeft, a showForward flag and an optional image URL. Every field is final and has no
 * setter, so an instance keeps the values the constructor gave it.
 */
package com.melvirex.priviaapp.network.model;

import app.home.SideMenuViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Menu {
    private final SideMenuViewModel.MenuItem menuItem;
    private final String title;
    private final String contentDescription;
    private final int drawableLeft;
    private final boolean showForward;
    private final String imageUrl;

    public final SideMenuViewModel.MenuItem getMenuItem() {
        return menuItem;
    }

    public final String getTitle() {
        return title;
    }

    public final String getContentDescription() {
        return contentDescription;
    }

    public final int getDrawableLeft() {
        return drawableLeft;
    }

    public final boolean getShowForward() {
        return showForward;
    }

    public final String getImageUrl() {
        return imageUrl;
    }


    /**
     * The Intrinsics checks throw on a null title or contentDescription before any field is
     * assigned. menuItem and imageUrl may be null.
     */
    public Menu(SideMenuViewModel.MenuItem menuItem, String title, String contentDescription, int drawableLeft, boolean showForward, String imageUrl) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(contentDescription, "contentDescription");
        this.menuItem = menuItem;
        this.title = title;
        this.contentDescription = contentDescription;
        this.drawableLeft = drawableLeft;
        this.showForward = showForward;
        this.imageUrl = imageUrl;
    }

    // Default-argument constructor: bit 4 of the mask uses the title as content description.
    public Menu(SideMenuViewModel.MenuItem menuItem, String title, String contentDescription, int drawableLeft, boolean showForward, String imageUrl, int defaultsMask, DefaultConstructorMarker marker) {
        // The substitution happens before the null check in the main constructor. With mask 4 and
        // title "Help", contentDescription becomes "Help" even if null was passed; with mask 0 the
        // passed value is kept and must be non-null. Other mask bits are ignored, so the remaining
        // arguments are used as given.
        this(menuItem, title, (defaultsMask & 4) != 0 ? title : contentDescription, drawableLeft, showForward, imageUrl);
    }
}
