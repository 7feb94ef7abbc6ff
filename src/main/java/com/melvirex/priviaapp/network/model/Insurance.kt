/*
 * Mutable holder for insurance details and card image files; every field has a default, so it can
 * start empty.
 */
package com.melvirex.priviaapp.network.model

import java.io.File

data class Insurance(
    var patientIsSubscriber: Boolean = false,
    var fullName: String = "",
    var dob: String = "",
    var insuranceType: Int? = null,
    var insuranceCardFrontFile: File? = null,
    var insuranceCardBackFile: File? = null
)
