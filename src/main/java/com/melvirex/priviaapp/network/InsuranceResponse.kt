/*
 * Gson wrapper for the "insurance_info" list, null when the key is absent.
 */
package com.melvirex.priviaapp.network

import com.google.gson.annotations.SerializedName

data class InsuranceResponse(
    @SerializedName("insurance_info")
    val insuranceList: ArrayList<InsuranceDetails>? = null
)
