/*
 * Gson maps these two JSON keys onto nullable properties, so a missing key leaves its property
 * null.
 */
package com.melvirex.priviaapp.network.model

import com.google.gson.annotations.SerializedName

data class TableSpaces (
        @SerializedName("athena_context_id")
        var athenaContextId: Int? = null,

        @SerializedName("athena_context_display_name")
        var athenaContextDisplayName: String? = null
)
