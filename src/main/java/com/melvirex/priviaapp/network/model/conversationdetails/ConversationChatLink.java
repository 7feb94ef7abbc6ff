/*
 * URL and display text of a link on one reply, read by Gson, with constructors for building one in
 * code. It maps the same keys as ConversationLink.
 */
package com.melvirex.priviaapp.network.model.conversationdetails;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConversationChatLink {

    @SerializedName("link")
    private String link;

    @SerializedName("link_text")
    private String linkText;

    public ConversationChatLink() {
        // Mask 3 sets both default bits, so link and linkText both start null.
        this(null, null, 3, null);
    }

    public final String getLink() {
        return this.link;
    }

    public final String getLinkText() {
        return this.linkText;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    /**
     * Arguments follow the field order: link first, then linkText.
     */
    public ConversationChatLink(String link, String linkText) {
        this.link = link;
        this.linkText = linkText;
    }

    // Default-argument constructor: each set bit of the mask leaves that argument null.
    public ConversationChatLink(String link, String linkText, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit value 1 covers link and 2 covers linkText, so mask 1 keeps only the passed linkText.
        this((defaultsMask & 1) != 0 ? null : link, (defaultsMask & 2) != 0 ? null : linkText);
    }
}
