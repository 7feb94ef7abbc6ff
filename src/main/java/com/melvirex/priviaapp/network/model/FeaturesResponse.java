/*
 * Wraps the feature response from JSON: the Features object, a success flag, and a list of
 * TableSpaces read from the lowercase key tablespaces. Each field is null when its key is absent,
 * and setters let callers replace any of them.
 */
package com.melvirex.priviaapp.network.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class FeaturesResponse {
    @SerializedName("features")
    private Features features;
    @SerializedName("success")
    private Boolean success;
    @SerializedName("tablespaces")
    private List<TableSpaces> tableSpaces;
    public final Features getFeatures() {
        return this.features;
    }
    public final Boolean getSuccess() {
        return this.success;
    }
    public final List<TableSpaces> getTableSpaces() {
        return this.tableSpaces;
    }
    public final void setFeatures(Features features) {
        this.features = features;
    }
    public final void setSuccess(Boolean success) {
        this.success = success;
    }
    public final void setTableSpaces(List<TableSpaces> tableSpaces) {
        this.tableSpaces = tableSpaces;
    }
}
