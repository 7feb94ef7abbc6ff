/*
 * Filename and URL of a file attached to one reply, mapped from JSON by Gson, with constructors
 * for building one in code.
 */
package com.melvirex.priviaapp.network.model.conversationdetails;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConversationChatAsset {

    @SerializedName("filename")
    private String filename;

    @SerializedName("url")
    private String url;

    /**
     * Passes mask 3, setting both default bits, so url and filename both start null.
     */
    public ConversationChatAsset() {
        this(null, null, 3, null);
    }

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

    /**
     * Takes url first and filename second, the reverse of the field declaration order; swapped
     * arguments still compile because both are Strings.
     */
    public ConversationChatAsset(String url, String filename) {
        this.url = url;
        this.filename = filename;
    }

    // Default-argument constructor: each set bit of the mask leaves that argument null.
    public ConversationChatAsset(String url, String filename, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit value 1 covers url and 2 covers filename: mask 2 with url "u" and filename "f" keeps
        // url "u" and makes filename null. The marker argument is not read.
        this((defaultsMask & 1) != 0 ? null : url, (defaultsMask & 2) != 0 ? null : filename);
    }
}
