/*
 * Header of one reply: avatar, participant, and a raw date, a formatted date and a timezone, all
 * stored as the strings received in JSON through Gson. ConversationChat creates an empty one by
 * default, so any field may be null.
 */
package com.melvirex.priviaapp.network.model.conversationdetails;

import com.google.gson.annotations.SerializedName;

public final class ConversationChatHeader {

    @SerializedName("avatar")
    private String avatar;

    /**
     * No parsing happens in this class; the date, its formatted form and the timezone stay
     * separate strings, so any date arithmetic has to combine them itself.
     */
    @SerializedName("date")
    private String date;

    @SerializedName("date_formatted")
    private String dateFormatted;

    @SerializedName("participant")
    private String participant;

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

    public final String getParticipant() {
        return this.participant;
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

    public final void setParticipant(String participant) {
        this.participant = participant;
    }

    public final void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
