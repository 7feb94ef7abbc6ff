package app.analytics

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * The buttons of an alert built by CommonUtils.createAlert; Kotlin callers write it as a lambda
 * with the builder as receiver, as with Anko's alert.
 */
fun interface AlertConfig {
    /**
     * Runs with the alert builder as receiver, so buttons are added straight onto it.
     */
    fun AlertBuilder<DialogInterface>.configure()
}
