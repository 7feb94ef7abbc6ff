/*
 * Filename and URL of an asset on the conversation itself, read by Gson; replies use
 * ConversationChatAsset, which maps the same two keys.
 */
package com.melvirex.priviaapp.network.model.conversationdetails;

import com.google.gson.annotations.SerializedName;

public final class ConversationAsset {

    @SerializedName("filename")
    private String filename;

    @SerializedName("url")
    private String url;

    public final String getFilename() {
        return this.filename;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setFilename(String filename) {
        this.filename = filename;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
