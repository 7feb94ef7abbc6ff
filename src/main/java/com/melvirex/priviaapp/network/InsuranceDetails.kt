/*
 * Gson-mapped record of one insurance entry, with snake_case JSON keys bound to properties. Only
 * the expiration date and policy number are nullable.
 */
package com.melvirex.priviaapp.network

import com.google.gson.annotations.SerializedName

data class InsuranceDetails(
    @SerializedName("sequence_number")
    val sequenceNumber: Int,
    @SerializedName("expiration_date")
    val expirationDate: String?,
    @SerializedName("insurance_id")
    val insuranceId: Int,
    @SerializedName("relationship_to_insured")
    val relationshipToInsured: String,
    @SerializedName("insurance_policy_holder")
    val insurancePolicyHolder: String,
    @SerializedName("insurance_plan_display_name")
    val insurancePlanDisplayName: String,
    @SerializedName("insurance_type")
    val insuranceType: String,
    @SerializedName("insurance_id_number")
    val insuranceIdNumber: String,
    @SerializedName("policy_number")
    val policyNumber: String?
){
    /**
     * Returns "Yes" only for an exact, case-sensitive "Self", so "self" or any other relationship
     * gives "No".
     */
    fun decideIsSubscriberString():String {
        return when(relationshipToInsured) {
            "Self" -> "Yes"
            else -> "No"
        }
    }
}
