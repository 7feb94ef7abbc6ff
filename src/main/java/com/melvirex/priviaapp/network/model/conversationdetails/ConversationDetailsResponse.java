/*
 * Top-level Gson model for one conversation's details. The opening message is split into a header,
 * a body, a link and a list of assets, while the replies are a list of ConversationChat, each with
 * its own header, link and assets in parallel types. An absent key leaves its field null, the
 * lists included, so callers need null checks before reading or iterating.
 */
package com.melvirex.priviaapp.network.model.conversationdetails;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class ConversationDetailsResponse {
    @SerializedName("conversation_assets")
    private List<ConversationAsset> conversationAssets;
    @SerializedName("conversation_body")
    private String conversationBody;
    @SerializedName("conversation_header")
    private ConversationHeader conversationHeader;
    @SerializedName("conversation_link")
    private ConversationLink conversationLink;
    /**
     * Null when the JSON has no replies key; an empty JSON array gives an empty list instead.
     */
    @SerializedName("conversation_replies")
    private ArrayList<ConversationChat> conversationReplies;
    /**
     * Boxed Boolean: null when the key is missing, which callers must handle apart from false.
     */
    @SerializedName("success")
    private Boolean success;

    public final List<ConversationAsset> getConversationAssets() {
        return this.conversationAssets;
    }

    public final String getConversationBody() {
        return this.conversationBody;
    }

    public final ConversationHeader getConversationHeader() {
        return this.conversationHeader;
    }

    public final ConversationLink getConversationLink() {
        return this.conversationLink;
    }

    public final ArrayList<ConversationChat> getConversationReplies() {
        return this.conversationReplies;
    }

    public final Boolean getSuccess() {
        return this.success;
    }

    public final void setConversationAssets(List<ConversationAsset> conversationAssets) {
        this.conversationAssets = conversationAssets;
    }

    public final void setConversationBody(String conversationBody) {
        this.conversationBody = conversationBody;
    }

    public final void setConversationHeader(ConversationHeader conversationHeader) {
        this.conversationHeader = conversationHeader;
    }

    public final void setConversationLink(ConversationLink conversationLink) {
        this.conversationLink = conversationLink;
    }

    public final void setConversationReplies(ArrayList<ConversationChat> conversationReplies) {
        this.conversationReplies = conversationReplies;
    }

    public final void setSuccess(Boolean success) {
        this.success = success;
    }
}
