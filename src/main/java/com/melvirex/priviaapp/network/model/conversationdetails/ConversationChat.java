/*
 * One reply within a conversation's details: body text, an optional link, a list of attachments
 * and a header, each mapped from a JSON key by Gson. ConversationDetailsResponse holds these in
 * its replies list, and the header starts as an empty object rather than null.
 */
package com.melvirex.priviaapp.network.model.conversationdetails;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ConversationChat {

    /**
     * No empty list is created, so this is null when the JSON has no attachments key.
     */
    @SerializedName("conversation_reply_assets")
    private ArrayList<ConversationChatAsset> conversationReplyAssets;

    @SerializedName("conversation_reply_body")
    private String conversationReplyBody;

    @SerializedName("conversation_reply_header")
    private ConversationChatHeader conversationReplyHeader = new ConversationChatHeader();

    @SerializedName("conversation_reply_link")
    private ConversationChatLink conversationReplyLink;

    public final ArrayList<ConversationChatAsset> getConversationReplyAssets() {
        return this.conversationReplyAssets;
    }

    public final String getConversationReplyBody() {
        return this.conversationReplyBody;
    }

    public final ConversationChatHeader getConversationReplyHeader() {
        return this.conversationReplyHeader;
    }

    public final ConversationChatLink getConversationReplyLink() {
        return this.conversationReplyLink;
    }

    public final void setConversationReplyAssets(ArrayList<ConversationChatAsset> conversationReplyAssets) {
        this.conversationReplyAssets = conversationReplyAssets;
    }

    public final void setConversationReplyBody(String conversationReplyBody) {
        this.conversationReplyBody = conversationReplyBody;
    }

    public final void setConversationReplyHeader(ConversationChatHeader conversationReplyHeader) {
        // Throws on null, keeping the header non-null for code that replaces it by hand.
        Intrinsics.checkNotNullParameter(conversationReplyHeader, "conversationReplyHeader");
        this.conversationReplyHeader = conversationReplyHeader;
    }

    public final void setConversationReplyLink(ConversationChatLink conversationReplyLink) {
        this.conversationReplyLink = conversationReplyLink;
    }
}
