/*
 * Holds one member's name, patient id, third-party id and list of Permission entries, filled from
 * JSON by Gson through the key annotations. Gson writes the fields directly, so the setters matter
 * only for code that builds or edits instances by hand.
 */
package com.melvirex.priviaapp.network.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public final class MemberPermissions {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    /**
     * Boxed Integer, so a missing "patient_id" key leaves it null. Permission maps the same key to
     * a String, so comparing the two ids needs a conversion.
     */
    @SerializedName("patient_id")
    private Integer patientId;

    @SerializedName("permissions")
    private ArrayList<Permission> permissions;

    @SerializedName("third_party_id")
    private String thirdPartyId;

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final Integer getPatientId() {
        return this.patientId;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this object; it is
     * null when the key was absent.
     */
    public final ArrayList<Permission> getPermissions() {
        return this.permissions;
    }

    public final String getThirdPartyId() {
        return this.thirdPartyId;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public final void setPermissions(ArrayList<Permission> permissions) {
        this.permissions = permissions;
    }

    public final void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }
}
