/*
 * Holds one message conversation as read from JSON, with a getter and a setter for every field so
 * callers can change its state after loading. Counts and the id are boxed Integers that stay null
 * when their key is missing. The five flags are primitive booleans that default to false. The date
 * arrives both raw and preformatted, next to a separate timezone string, and no parsing happens
 * here.
 */
package com.melvirex.priviaapp.network.model;

import com.google.gson.annotations.SerializedName;

public final class Conversation {
    /**
     * Null when the key is absent, so callers that unbox it must check first.
     */
    @SerializedName("meta_message_count")
    private Integer metaMessageCount;
    @SerializedName("meta_participant")
    private String metaParticipant;
    /**
     * Primitive, so a missing key reads as false rather than null; the same holds for the other
     * boolean fields.
     */
    @SerializedName("flagged")
    private boolean flagged;
    /**
     * Boxed id; null means the JSON carried no id.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("action_item_completed")
    private boolean actionItemCompleted;
    @SerializedName("subject")
    private String subject;
    @SerializedName("tag_action_required")
    private boolean tagActionRequired;
    @SerializedName("tag_must_read")
    private boolean tagMustRead;
    @SerializedName("unread")
    private boolean unread;
    @SerializedName("avatar")
    private String avatar;
    /**
     * Raw date text, kept unparsed; dateFormatted and timezone travel with it as separate strings
     * and are not derived from it here.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("date_formatted")
    private String dateFormatted;
    @SerializedName("timezone")
    private String timezone;
    public final boolean getActionItemCompleted() {
        return this.actionItemCompleted;
    }
    public final String getAvatar() {
        return this.avatar;
    }
    public final String getDate() {
        return this.date;
    }
    public final String getDateFormatted() {
        return this.dateFormatted;
    }
    public final boolean getFlagged() {
        return this.flagged;
    }
    public final Integer getId() {
        return this.id;
    }
    public final Integer getMetaMessageCount() {
        return this.metaMessageCount;
    }
    public final String getMetaParticipant() {
        return this.metaParticipant;
    }
    public final String getSubject() {
        return this.subject;
    }
    public final boolean getTagActionRequired() {
        return this.tagActionRequired;
    }
    public final boolean getTagMustRead() {
        return this.tagMustRead;
    }
    public final String getTimezone() {
        return this.timezone;
    }
    public final boolean getUnread() {
        return this.unread;
    }
    public final void setActionItemCompleted(boolean actionItemCompleted) {
        this.actionItemCompleted = actionItemCompleted;
    }
    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public final void setDate(String date) {
        this.date = date;
    }
    public final void setDateFormatted(String dateFormatted) {
        this.dateFormatted = dateFormatted;
    }
    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
    public final void setId(Integer id) {
        this.id = id;
    }
    public final void setMetaMessageCount(Integer metaMessageCount) {
        this.metaMessageCount = metaMessageCount;
    }
    public final void setMetaParticipant(String metaParticipant) {
        this.metaParticipant = metaParticipant;
    }
    public final void setSubject(String subject) {
        this.subject = subject;
    }
    public final void setTagActionRequired(boolean tagActionRequired) {
        this.tagActionRequired = tagActionRequired;
    }
    public final void setTagMustRead(boolean tagMustRead) {
        this.tagMustRead = tagMustRead;
    }
    public final void setTimezone(String timezone) {
        this.timezone = timezone;
    }
    /**
     * Only this object changes; the setter does nothing beyond assigning the field.
     */
    public final void setUnread(boolean unread) {
        this.unread = unread;
    }
}
