/*
 * Holds a department's address and map coordinates as read from JSON, and builds display text from
 * the address parts.
 */
package com.melvirex.priviaapp.network.model;

import com.google.gson.annotations.SerializedName;

public final class DepartmentAddress {
    /**
     * Boxed, so lat and longitude are null when the JSON gives no position.
     */
    @SerializedName("lat")
    private Double lat;
    /**
     * The JSON key "long" is a Java keyword, so the field is renamed and read through getLongitude().
     */
    @SerializedName("long")
    private Double longitude;
    @SerializedName("type")
    private String type;
    @SerializedName("street")
    private String street;
    @SerializedName("suite")
    private String suite;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("zip_code")
    private String zipCode;

    /**
     * Appends each part only when it is non-null and non-empty. Street and suite each end in a
     * newline, city is followed by ", ", and state by a space. Example: street S, an empty suite,
     * city C, state T and zip Z give "S\nC, T Z". With the zip missing the text ends in "T ", and
     * with every part missing it is the empty string.
     */
    public final String address() {
        StringBuilder sb = new StringBuilder();
        CharSequence streetText = street;
        sb.append(streetText == null || streetText.length() <= 0 ? "" : street + "\n");
        CharSequence suiteText = suite;
        sb.append(suiteText == null || suiteText.length() <= 0 ? "" : suite + "\n");
        CharSequence cityText = city;
        sb.append(cityText == null || cityText.length() <= 0 ? "" : city + ", ");
        CharSequence stateText = state;
        sb.append(stateText == null || stateText.length() <= 0 ? "" : state + " ");
        CharSequence zipCodeText = zipCode;
        sb.append(zipCodeText == null || zipCodeText.length() <= 0 ? "" : String.valueOf(zipCode));
        return sb.toString();
    }

    public final String getCity() {
        return this.city;
    }

    public final Double getLat() {
        return this.lat;
    }

    public final Double getLongitude() {
        return this.longitude;
    }

    public final String getState() {
        return this.state;
    }

    public final String getStreet() {
        return this.street;
    }

    public final String getSuite() {
        return this.suite;
    }

    public final String getType() {
        return this.type;
    }

    public final String getZipCode() {
        return this.zipCode;
    }
}
