/*
 * Carries the message and success flag of a JSON reply, mapped by Gson through the key
 * annotations.
 */
package com.melvirex.priviaapp.network.model;

import com.google.gson.annotations.SerializedName;

public final class UpdateAPIResponse {

    @SerializedName("message")
    private String message;

    /**
     * Boxed Boolean, so it is null when the key is absent, and unboxing it without a null check
     * throws.
     */
    @SerializedName("success")
    private Boolean success;

    public final String getMessage() {
        return this.message;
    }

    public final Boolean getSuccess() {
        return this.success;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setSuccess(Boolean success) {
        this.success = success;
    }
}
