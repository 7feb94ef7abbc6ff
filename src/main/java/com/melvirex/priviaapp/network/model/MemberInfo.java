/*
 * Holds a member's profile as read from JSON: name, birth date, email, avatar, home address parts,
 * phone numbers with their ids, call and text consent, and an unread count. Some raw values become
 * display text here. address() joins the home address parts, and the two decide methods turn the
 * three-state consent flags into words. Only firstname, lastname and totalUnread have setters;
 * every other field is set by deserialization alone.
 */
package com.melvirex.priviaapp.network.model;

import com.google.gson.annotations.SerializedName;

public final class MemberInfo {
    @SerializedName("home_address_street")
    private String homeAddressStreet;
    @SerializedName("home_address_zip_code")
    private String homeAddressZipCode;
    @SerializedName("total_unread")
    private Integer totalUnread;
    @SerializedName("home_address_suite")
    private String homeAddressSuite;
    @SerializedName("firstname")
    private String firstname;
    /**
     * Phone and address ids are kept as strings next to the values they identify, and are never
     * parsed here.
     */
    @SerializedName("mobile_phone_id")
    private String mobilePhoneId;
    @SerializedName("home_address_id")
    private String homeAddressId;
    /**
     * Boxed, so null stands for no answer; the decide methods rely on that third state.
     */
    @SerializedName("consent_to_call")
    private Boolean consentToCall;
    @SerializedName("home_address_state")
    private String homeAddressState;
    @SerializedName("home_phone_number")
    private String homePhoneNumber;
    @SerializedName("consent_to_text")
    private Boolean consentToText;
    @SerializedName("home_address_city")
    private String homeAddressCity;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile_phone_number")
    private String mobilePhoneNumber;
    @SerializedName("dob")
    private String dob;
    @SerializedName("home_phone_id")
    private String homePhoneId;

    /**
     * A part is added only when it is non-null and non-empty, as in DepartmentAddress, but the
     * separators differ: city ends in a newline, state in ", " and zip in a space. Example: street
     * S, an empty suite, city C, state T and zip Z give "S\nC\nT, Z ", with a trailing space
     * whenever a zip is present.
     */
    public final String address() {
        StringBuilder sb = new StringBuilder();
        CharSequence streetText = homeAddressStreet;
        sb.append(streetText == null || streetText.length() <= 0 ? "" : homeAddressStreet + "\n");
        CharSequence suiteText = homeAddressSuite;
        sb.append(suiteText == null || suiteText.length() <= 0 ? "" : homeAddressSuite + "\n");
        CharSequence cityText = homeAddressCity;
        sb.append(cityText == null || cityText.length() <= 0 ? "" : homeAddressCity + "\n");
        CharSequence stateText = homeAddressState;
        sb.append(stateText == null || stateText.length() <= 0 ? "" : homeAddressState + ", ");
        CharSequence zipCodeText = homeAddressZipCode;
        sb.append(zipCodeText == null || zipCodeText.length() <= 0 ? "" : homeAddressZipCode + " ");
        return sb.toString();
    }

    /**
     * Maps true to "Yes", false to "No" and null to "No selection made", so a missing key is shown
     * as no choice rather than as No.
     */
    public final String decideConsentToCallString() {
        Boolean consent = this.consentToCall;
        if (consent == null) {
            return "No selection made";
        }
        return consent.booleanValue() ? "Yes" : "No";
    }

    /**
     * Same three-way mapping for consentToText; keep both methods in step if the wording changes.
     */
    public final String decideConsentToTextString() {
        Boolean consent = this.consentToText;
        if (consent == null) {
            return "No selection made";
        }
        return consent.booleanValue() ? "Yes" : "No";
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final Boolean getConsentToCall() {
        return this.consentToCall;
    }

    public final Boolean getConsentToText() {
        return this.consentToText;
    }

    public final String getDob() {
        return this.dob;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFirstname() {
        return this.firstname;
    }

    public final String getHomeAddressCity() {
        return this.homeAddressCity;
    }

    public final String getHomeAddressId() {
        return this.homeAddressId;
    }

    public final String getHomeAddressState() {
        return this.homeAddressState;
    }

    public final String getHomeAddressStreet() {
        return this.homeAddressStreet;
    }

    public final String getHomeAddressSuite() {
        return this.homeAddressSuite;
    }

    public final String getHomeAddressZipCode() {
        return this.homeAddressZipCode;
    }

    public final String getHomePhoneId() {
        return this.homePhoneId;
    }

    public final String getHomePhoneNumber() {
        return this.homePhoneNumber;
    }

    public final String getLastname() {
        return this.lastname;
    }

    public final String getMobilePhoneId() {
        return this.mobilePhoneId;
    }

    public final String getMobilePhoneNumber() {
        return this.mobilePhoneNumber;
    }

    public final Integer getTotalUnread() {
        return this.totalUnread;
    }

    public final void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public final void setLastname(String lastname) {
        this.lastname = lastname;
    }

    /**
     * Lets callers change the unread count in place; the value may also be set to null.
     */
    public final void setTotalUnread(Integer totalUnread) {
        this.totalUnread = totalUnread;
    }
}
