/*
 * Holds one postal address for Gson to map to and from JSON, with zipCode stored under the key
 * zip_code.
 */
package com.melvirex.priviaapp.network.model.requests

import com.google.gson.annotations.SerializedName

data class Address(
    @SerializedName("id") var id: String?,
    @SerializedName("street") var street: String,
    @SerializedName("suite") var suite: String,
    @SerializedName("city") var city: String,
    @SerializedName("state") var state: String,
    @SerializedName("zip_code") var zipCode: String,
)
