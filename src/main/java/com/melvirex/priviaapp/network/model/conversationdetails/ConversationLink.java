/*
 * URL and display text of a link on a conversation's opening message, read by Gson; replies use
 * ConversationChatLink, which maps the same keys.
 */
package com.melvirex.priviaapp.network.model.conversationdetails;

import com.google.gson.annotations.SerializedName;

public final class ConversationLink {

    @SerializedName("link")
    private String link;

    @SerializedName("link_text")
    private String linkText;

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
}
