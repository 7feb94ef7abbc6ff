/*
 * Header of a conversation's opening message, read by Gson: avatar, participant, subject, raw and
 * formatted date strings with a timezone, and three flag values. It maps the same person and date
 * keys as ConversationChatHeader and adds subject and the flags.
 */
package com.melvirex.priviaapp.network.model.conversationdetails;

import com.google.gson.annotations.SerializedName;

public final class ConversationHeader {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("date")
    private String date;

    @SerializedName("date_formatted")
    private String dateFormatted;

    /**
     * Primitive boolean: a missing key leaves it false, so false cannot be told apart from absent.
     */
    @SerializedName("flagged")
    private boolean flagged;

    @SerializedName("participant")
    private String participant;

    @SerializedName("subject")
    private String subject;

    /**
     * Also primitive, so it defaults to false in the same way as flagged.
     */
    @SerializedName("tag_action_required")
    private boolean tagActionRequired;

    /**
     * Unlike the two flags above, this one is a boxed Boolean and can be null. A check such as
     * Boolean.TRUE.equals(getTagMustRead()) avoids the NullPointerException that unboxing null
     * would throw.
     */
    @SerializedName("tag_must_read")
    private Boolean tagMustRead;

    @SerializedName("timezone")
    private String timezone;

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getDateFormatted() {
        return this.dateFormatted;
    }

    /**
     * Returns false both when the JSON said false and when the key was missing.
     */
    public final boolean getFlagged() {
        return this.flagged;
    }

    public final String getParticipant() {
        return this.participant;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final boolean getTagActionRequired() {
        return this.tagActionRequired;
    }

    public final Boolean getTagMustRead() {
        return this.tagMustRead;
    }

    public final String getTimezone() {
        return this.timezone;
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

    public final void setParticipant(String participant) {
        this.participant = participant;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final void setTagActionRequired(boolean tagActionRequired) {
        this.tagActionRequired = tagActionRequired;
    }

    public final void setTagMustRead(Boolean tagMustRead) {
        this.tagMustRead = tagMustRead;
    }

    public final void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
