/*
 * Carries the call and text consent flags under snake_case JSON keys; either flag may be null.
 */
package com.melvirex.priviaapp.network.model.requests

import com.google.gson.annotations.SerializedName

data class ConsentMember(
    @SerializedName("consent_to_call") var consentToCall: Boolean?,
    @SerializedName("consent_to_text") var consentToText: Boolean?
)
