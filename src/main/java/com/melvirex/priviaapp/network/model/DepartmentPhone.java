/*
 * Holds one department phone entry as read from JSON: the number, its type and three flags, all
 * changeable through setters.
 */
package com.melvirex.priviaapp.network.model;

import com.google.gson.annotations.SerializedName;

public final class DepartmentPhone {
    @SerializedName("number")
    private String number;
    /**
     * The JSON key "private" is a Java keyword, so the field is named privateFlag, while the
     * getter and setter use the name Private.
     */
    @SerializedName("private")
    private Boolean privateFlag;
    /**
     * Boxed, so this and privateFlag may be null when their keys are missing.
     */
    @SerializedName("health_info_allowed")
    private Boolean healthInfoAllowed;
    @SerializedName("number_type")
    private String numberType;
    /**
     * Typed as Object, so whatever JSON value the key holds is accepted, and callers must check
     * its type.
     */
    @SerializedName("hidden")
    private Object hidden;
    public final Boolean getHealthInfoAllowed() {
        return this.healthInfoAllowed;
    }
    public final Object getHidden() {
        return this.hidden;
    }
    public final String getNumber() {
        return this.number;
    }
    public final String getNumberType() {
        return this.numberType;
    }
    public final Boolean getPrivate() {
        return this.privateFlag;
    }
    public final void setHealthInfoAllowed(Boolean healthInfoAllowed) {
        this.healthInfoAllowed = healthInfoAllowed;
    }
    public final void setHidden(Object hidden) {
        this.hidden = hidden;
    }
    public final void setNumber(String number) {
        this.number = number;
    }
    public final void setNumberType(String numberType) {
        this.numberType = numberType;
    }
    public final void setPrivate(Boolean privateFlag) {
        this.privateFlag = privateFlag;
    }
}
