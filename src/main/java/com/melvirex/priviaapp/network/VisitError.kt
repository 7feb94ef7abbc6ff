/*
 * Throwable data class holding a message, with a factory that builds one from a JSON error body.
 */
package com.melvirex.priviaapp.network

import com.google.gson.Gson

data class VisitError(
    override val message: String,
): Throwable(message) {
    companion object {
        @Throws(VisitError::class)
        fun fromJson(bytesString: String?, fallback: String): VisitError {
            // Null input is the only case that is thrown out of fromJson.
            bytesString ?: throw VisitError(fallback)

            // The throw on a null parse result is caught below, so that case returns the fallback
            // error.
            return try {
                val body = Gson().fromJson(bytesString, ErrorBody::class.java)
                        ?: throw VisitError(fallback)

                // ErrorBody's toString becomes the message.
                VisitError(body.toString())
            } catch (e: Throwable) {
                e.printStackTrace()
                VisitError(fallback)
            }
        }
    }
}
