/*
 * Groups a member's phone numbers, addresses and consent flags under snake_case JSON keys.
 */
package com.melvirex.priviaapp.network.model.requests

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, empty lists and null flags, so Member() builds an empty member.
 */
data class Member(
    @SerializedName("phone_numbers")
    var phoneNumbers : ArrayList<PhoneNumber> = arrayListOf(),
    @SerializedName("addresses")
    var addresses :ArrayList<Address> = arrayListOf(),
    @SerializedName("consent_to_text")
    var consentToText:Boolean? = null,
    @SerializedName("consent_to_call")
    var consentToCall : Boolean? = null
)
