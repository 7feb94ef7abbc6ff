/*
 * One permission entry for a patient, filled from JSON by Gson through the key annotations;
 * MemberPermissions holds a list of these. Every field is a nullable String, and toString renders
 * the entry as the first and last name.
 */
package com.melvirex.priviaapp.network.model;

import com.google.gson.annotations.SerializedName;

public final class Permission {

    @SerializedName("department_id")
    private String departmentId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    /**
     * Typed String here, while MemberPermissions reads the same "patient_id" key into an Integer.
     */
    @SerializedName("patient_id")
    private String patientId;

    @SerializedName("permission")
    private String permission;

    @SerializedName("third_party_id")
    private String thirdPartyId;

    public final String getDepartmentId() {
        return this.departmentId;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final String getPatientId() {
        return this.patientId;
    }

    public final String getPermission() {
        return this.permission;
    }

    public final String getThirdPartyId() {
        return this.thirdPartyId;
    }

    public final void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public final void setPermission(String permission) {
        this.permission = permission;
    }

    public final void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    @Override
    public String toString() {
        // Joins first and last name with one space. A null part is appended as the text "null", so
        // first name "X" with a missing last name gives "X null", and two nulls give "null null".
        StringBuilder sb = new StringBuilder();
        sb.append(this.firstName);
        sb.append(' ');
        sb.append(this.lastName);
        return sb.toString();
    }
}
