/*
 * Holds the feature switches from the server's features object, plus a minimum supported app
 * version and a public portal URL. The fields mix primitive booleans, which read as false when
 * their key is missing, with boxed values, some of which carry a default here. Gson builds the
 * object through its implicit no-argument constructor, so those defaults stay when the JSON leaves
 * the key out. Every field except publicPortalUrl also has a setter.
 */
package com.melvirex.priviaapp.network.model;

import com.google.gson.annotations.SerializedName;

public final class Features {
    /**
     * Primitive, so a missing key leaves false; the same holds for patientInsuranceEnabled,
     * geminiMobile and consentToCallOrTextEnabled.
     */
    @SerializedName("mobile_card_on_file_enabled")
    private boolean mobileCardOnFile;
    /**
     * Defaults to TRUE, unlike the other boxed flags that are given a default, which start as
     * FALSE.
     */
    @SerializedName("mobile_lwa_sso")
    private Boolean mobileLwaSso = Boolean.TRUE;
    @SerializedName("mibevo_platform_beta_enabled")
    private Boolean mibevoPlatformBetaEnabled = Boolean.FALSE;
    @SerializedName("patient_insurance_enabled")
    private boolean patientInsuranceEnabled;
    @SerializedName("gemini_mobile")
    private boolean geminiMobile;
    @SerializedName("mobile_athena_sso")
    private Boolean mobileAthenaSso = Boolean.FALSE;
    @SerializedName("upload_visit_attachment")
    private Boolean uploadVisitAttachment = Boolean.FALSE;
    @SerializedName("consent_to_call_or_text_enabled")
    private boolean consentToCallOrTextEnabled;
    /**
     * Defaults to 7 when the key is missing. Because it is boxed,
     * setMinimumSupportedAppVersion(null) can still make it null, so callers check before
     * comparing.
     */
    @SerializedName("minimum_supported_app_version")
    private Integer minimumSupportedAppVersion = 7;
    /**
     * Has no default, so this flag and patientAppointmentCancellationEnabled are null, not false,
     * when their key is missing; callers must handle null on their own.
     */
    @SerializedName("patient_demographics_enabled")
    private Boolean patientDemographicsEnabled;
    @SerializedName("patient_appointment_cancellation_enabled")
    private Boolean patientAppointmentCancellationEnabled;
    /**
     * The public portal's address, for department websites that give none of their own.
     */
    @SerializedName("public_portal_url")
    private String publicPortalUrl;
    public final boolean getConsentToCallOrTextEnabled() {
        return this.consentToCallOrTextEnabled;
    }
    public final boolean getGeminiMobile() {
        return this.geminiMobile;
    }
    public final Integer getMinimumSupportedAppVersion() {
        return this.minimumSupportedAppVersion;
    }
    public final Boolean getMobileAthenaSso() {
        return this.mobileAthenaSso;
    }
    public final boolean getMobileCardOnFile() {
        return this.mobileCardOnFile;
    }
    public final Boolean getMobileLwaSso() {
        return this.mobileLwaSso;
    }
    public final Boolean getPatientAppointmentCancellationEnabled() {
        return this.patientAppointmentCancellationEnabled;
    }
    public final Boolean getPatientDemographicsEnabled() {
        return this.patientDemographicsEnabled;
    }
    public final boolean getPatientInsuranceEnabled() {
        return this.patientInsuranceEnabled;
    }
    public final Boolean getUploadVisitAttachment() {
        return this.uploadVisitAttachment;
    }
    public final Boolean getMibevoPlatformBetaEnabled() {
        return this.mibevoPlatformBetaEnabled;
    }
    /**
     * Has no setter, so only the JSON fills this value.
     */
    public final String getPublicPortalUrl() {
        return this.publicPortalUrl;
    }
    public final void setConsentToCallOrTextEnabled(boolean consentToCallOrTextEnabled) {
        this.consentToCallOrTextEnabled = consentToCallOrTextEnabled;
    }
    public final void setGeminiMobile(boolean geminiMobile) {
        this.geminiMobile = geminiMobile;
    }
    public final void setMinimumSupportedAppVersion(Integer minimumSupportedAppVersion) {
        this.minimumSupportedAppVersion = minimumSupportedAppVersion;
    }
    public final void setMobileAthenaSso(Boolean mobileAthenaSso) {
        this.mobileAthenaSso = mobileAthenaSso;
    }
    public final void setMobileCardOnFile(boolean mobileCardOnFile) {
        this.mobileCardOnFile = mobileCardOnFile;
    }
    public final void setMobileLwaSso(Boolean mobileLwaSso) {
        this.mobileLwaSso = mobileLwaSso;
    }
    public final void setPatientAppointmentCancellationEnabled(Boolean patientAppointmentCancellationEnabled) {
        this.patientAppointmentCancellationEnabled = patientAppointmentCancellationEnabled;
    }
    public final void setPatientDemographicsEnabled(Boolean patientDemographicsEnabled) {
        this.patientDemographicsEnabled = patientDemographicsEnabled;
    }
    public final void setPatientInsuranceEnabled(boolean patientInsuranceEnabled) {
        this.patientInsuranceEnabled = patientInsuranceEnabled;
    }
    public final void setUploadVisitAttachment(Boolean uploadVisitAttachment) {
        this.uploadVisitAttachment = uploadVisitAttachment;
    }
    public final void setMibevoPlatformBetaEnabled(Boolean mibevoPlatformBetaEnabled) {
        this.mibevoPlatformBetaEnabled = mibevoPlatformBetaEnabled;
    }
}
