/*
 * Wraps a list of conversations read from JSON, together with a success flag and a total count.
 * All three fields are object or boxed types, so any key missing from the response leaves its
 * value null. Callers must check for null before unboxing success or totalCount.
 */
package com.melvirex.priviaapp.network.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public final class ConversationsResponse {
    @SerializedName("conversations")
    private ArrayList<Conversation> conversations;
    @SerializedName("success")
    private Boolean success;
    @SerializedName("total_count")
    private Integer totalCount;
    public final ArrayList<Conversation> getConversations() {
        return this.conversations;
    }
    public final Boolean getSuccess() {
        return this.success;
    }
    public final Integer getTotalCount() {
        return this.totalCount;
    }
    public final void setConversations(ArrayList<Conversation> conversations) {
        this.conversations = conversations;
    }
    public final void setSuccess(Boolean success) {
        this.success = success;
    }
    public final void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
