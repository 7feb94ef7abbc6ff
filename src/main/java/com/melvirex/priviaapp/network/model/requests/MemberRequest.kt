/*
 * Wraps an optional Member under the JSON key member; it defaults to null.
 */
package com.melvirex.priviaapp.network.model.requests

import com.google.gson.annotations.SerializedName

data class MemberRequest (
    @SerializedName("member")
    var member: Member? = null,
)
