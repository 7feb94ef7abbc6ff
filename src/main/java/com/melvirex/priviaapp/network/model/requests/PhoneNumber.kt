/*
 * Describes one phone number whose id, number and number_type fields are all nullable and default
 * to null.
 */
package com.melvirex.priviaapp.network.model.requests

import com.google.gson.annotations.SerializedName

data class PhoneNumber(
    @SerializedName("id")
    var id : String? = null,
    @SerializedName("number")
    var number : String? = null,
    @SerializedName("number_type")
    var numberType :String? = null,
)
