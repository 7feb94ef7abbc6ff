/*
 * Wraps a ConsentMember so that it serializes under the JSON key member.
 */
package com.melvirex.priviaapp.network.model.requests

import com.google.gson.annotations.SerializedName

data class ConsentModel(
    @SerializedName("member") var consentMember: ConsentMember,
)
