/*
 * Gson model of a single reply record: ids, body, link, string timestamps and several Boolean
 * flags. Fields typed Object take whatever JSON value arrives, so Gson gives a String, a Double
 * for any number, a Boolean, a map for an object, a list for an array, or null. Integer fields are
 * read with an int parser, so a fractional value there makes parsing fail. Accessors store and
 * return values without checks.
 */
package com.melvirex.priviaapp.network.model.conversationdetails;

import com.google.gson.annotations.SerializedName;

public final class ConversationReplyResponse {
    /**
     * Object-typed: a JSON number here arrives as a Double, so 12 becomes 12.0 and a cast to
     * Integer throws ClassCastException; test with instanceof before casting.
     */
    @SerializedName("athena_created_at")
    private Object athenaCreatedAt;
    @SerializedName("athena_read_notification_at")
    private Object athenaReadNotificationAt;
    @SerializedName("athena_read_notification_status")
    private Object athenaReadNotificationStatus;
    /**
     * The same Object handling applies to the attachment id and type: compare a numeric id by
     * value, not by equals against an Integer.
     */
    @SerializedName("attachment_id")
    private Object attachmentId;
    @SerializedName("attachment_type")
    private Object attachmentType;
    /**
     * Left as Object, unlike createdAt and updatedAt, which are Strings, so its kind depends on
     * the JSON received.
     */
    @SerializedName("backfilled_at")
    private Object backfilledAt;
    @SerializedName("body")
    private String body;
    /**
     * Object-typed, so a numeric case id comes back as a Double rather than an Integer.
     */
    @SerializedName("case_id")
    private Object caseId;
    /**
     * Boxed Integer: null when the key is absent, while a fractional number stops parsing with an
     * error.
     */
    @SerializedName("conversation_id")
    private Integer conversationId;
    /**
     * Kept as the raw JSON string; no date parsing or time zone handling happens in this class.
     */
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Boxed like read, sendEmail and viewed, so each of these is null when its key is missing, and
     * unboxing one directly can throw.
     */
    @SerializedName("critical")
    private Boolean critical;
    /**
     * Integer, unlike the Object-typed ids such as caseId and responseId, so a number here stays
     * an Integer rather than a Double.
     */
    @SerializedName("from_id")
    private Integer fromId;
    @SerializedName("from_type")
    private String fromType;
    /**
     * Boxed Integer, so a record without an "id" key yields null here rather than 0.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("link")
    private String link;
    /**
     * Object-typed like the other optional fields; null when the key is absent or its value is
     * null.
     */
    @SerializedName("outbound_mdm_sent_at")
    private Object outboundMdmSentAt;
    @SerializedName("patient_action_list_id")
    private Object patientActionListId;
    @SerializedName("read")
    private Boolean read;
    /**
     * Typed Object although id and conversationId are Integers, so a number here comes back as a
     * Double.
     */
    @SerializedName("response_id")
    private Object responseId;
    @SerializedName("send_email")
    private Boolean sendEmail;
    /**
     * Object-typed, so a string value must be cast or converted with toString before it is used as
     * text.
     */
    @SerializedName("special_icon_class")
    private Object specialIconClass;
    /**
     * Integer like fromId, so a numeric value arrives as an Integer.
     */
    @SerializedName("to_id")
    private Integer toId;
    @SerializedName("to_type")
    private String toType;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("viewed")
    private Boolean viewed;

    /**
     * Getters for Object fields return the value exactly as Gson produced it: a String, a Double,
     * a Boolean, a map, a list or null.
     */
    public final Object getAthenaCreatedAt() {
        return this.athenaCreatedAt;
    }

    public final Object getAthenaReadNotificationAt() {
        return this.athenaReadNotificationAt;
    }

    public final Object getAthenaReadNotificationStatus() {
        return this.athenaReadNotificationStatus;
    }

    public final Object getAttachmentId() {
        return this.attachmentId;
    }

    public final Object getAttachmentType() {
        return this.attachmentType;
    }

    public final Object getBackfilledAt() {
        return this.backfilledAt;
    }

    public final String getBody() {
        return this.body;
    }

    public final Object getCaseId() {
        return this.caseId;
    }

    public final Integer getConversationId() {
        return this.conversationId;
    }

    public final String getCreatedAt() {
        return this.createdAt;
    }

    public final Boolean getCritical() {
        return this.critical;
    }

    public final Integer getFromId() {
        return this.fromId;
    }

    public final String getFromType() {
        return this.fromType;
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getLink() {
        return this.link;
    }

    public final Object getOutboundMdmSentAt() {
        return this.outboundMdmSentAt;
    }

    public final Object getPatientActionListId() {
        return this.patientActionListId;
    }

    public final Boolean getRead() {
        return this.read;
    }

    public final Object getResponseId() {
        return this.responseId;
    }

    public final Boolean getSendEmail() {
        return this.sendEmail;
    }

    public final Object getSpecialIconClass() {
        return this.specialIconClass;
    }

    public final Integer getToId() {
        return this.toId;
    }

    public final String getToType() {
        return this.toType;
    }

    public final String getUpdatedAt() {
        return this.updatedAt;
    }

    public final Boolean getViewed() {
        return this.viewed;
    }

    /**
     * Setters for Object fields accept and store any value unchecked, so values set by hand need
     * not match the kinds Gson would produce.
     */
    public final void setAthenaCreatedAt(Object athenaCreatedAt) {
        this.athenaCreatedAt = athenaCreatedAt;
    }

    public final void setAthenaReadNotificationAt(Object athenaReadNotificationAt) {
        this.athenaReadNotificationAt = athenaReadNotificationAt;
    }

    public final void setAthenaReadNotificationStatus(Object athenaReadNotificationStatus) {
        this.athenaReadNotificationStatus = athenaReadNotificationStatus;
    }

    public final void setAttachmentId(Object attachmentId) {
        this.attachmentId = attachmentId;
    }

    public final void setAttachmentType(Object attachmentType) {
        this.attachmentType = attachmentType;
    }

    public final void setBackfilledAt(Object backfilledAt) {
        this.backfilledAt = backfilledAt;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setCaseId(Object caseId) {
        this.caseId = caseId;
    }

    public final void setConversationId(Integer conversationId) {
        this.conversationId = conversationId;
    }

    public final void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public final void setCritical(Boolean critical) {
        this.critical = critical;
    }

    public final void setFromId(Integer fromId) {
        this.fromId = fromId;
    }

    public final void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final void setOutboundMdmSentAt(Object outboundMdmSentAt) {
        this.outboundMdmSentAt = outboundMdmSentAt;
    }

    public final void setPatientActionListId(Object patientActionListId) {
        this.patientActionListId = patientActionListId;
    }

    public final void setRead(Boolean read) {
        this.read = read;
    }

    public final void setResponseId(Object responseId) {
        this.responseId = responseId;
    }

    public final void setSendEmail(Boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public final void setSpecialIconClass(Object specialIconClass) {
        this.specialIconClass = specialIconClass;
    }

    public final void setToId(Integer toId) {
        this.toId = toId;
    }

    public final void setToType(String toType) {
        this.toType = toType;
    }

    public final void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public final void setViewed(Boolean viewed) {
        this.viewed = viewed;
    }
}
