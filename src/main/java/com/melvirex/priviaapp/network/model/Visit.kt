/*
 * Holds a visit's connection details, read from JSON by Gson using the names fixed by each
 * SerializedName.
 */
package com.melvirex.priviaapp.network.model

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keep stops code shrinking from removing or renaming this class, which Gson's reflection depends
 * on.
 */
@Keep
data class Visit(
        @SerializedName("host")
        val host: String,
        @SerializedName("mibevoPlatformHost")
        val mibevoPlatformHost: String,
        @SerializedName("token")
        val token: String,
        @SerializedName("displayName")
        val displayName: String,
        @SerializedName("resourceId")
        val resourceId: String,
        @SerializedName("appointmentId")
        val appointmentId: String,
        @SerializedName("visitId")
        val visitId: String,
        @SerializedName("concludedAt")
        val concludedAt: String?,
        @SerializedName("advisorFullName")
        val advisorFullName: String,
        @SerializedName("roomKey")
        val roomKey: String,
        @SerializedName("roomPin")
        val roomPin: String,
        @SerializedName("mibevoPlatformEnabled")
        val mibevoPlatformEnabled: Boolean
) : Serializable {

    companion object {
        /**
         * Null input and malformed JSON both throw a plain Throwable with the same message, so
         * callers cannot tell the two apart; only the parse case prints a stack trace.
         */
        @Throws(Throwable::class)
        fun fromJson(jsonString: String?): Visit {
            if (jsonString == null) {
                throw Throwable("Unable to connect to visit.")
            } else {
                try {
                    // Gson fills fields by reflection, so a key missing from the JSON leaves its
                    // property null despite its non-null type.
                    return Gson().fromJson(jsonString, Visit::class.java)
                } catch (e: JsonParseException) {
                    e.printStackTrace()
                    throw Throwable("Unable to connect to visit.")
                }

            }
        }
    }
}
