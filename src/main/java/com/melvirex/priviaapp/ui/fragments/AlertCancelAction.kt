/*
 * Fills a cancel-appointment confirmation dialog. It is itself the builder function that
 * AlertBuilder runs: the confirm button logs an analytics event and then cancels through
 * AppointmentDetailsFragment, and the dismiss button only closes the dialog.
 */
package com.melvirex.priviaapp.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import app.analytics.AnalyticsConstants
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.R
import org.jetbrains.anko.AlertBuilder

class AlertCancelAction(val fragment: AppointmentDetailsFragment): (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.positiveButton(R.string.cancel_appt_title_confirm) {
            val bundle = Bundle()
            bundle.putString("Appointments", "Appointments - Detail View - Cancel")
            bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
            // When the app's analytics instance is null, logging is skipped and cancellation still
            // proceeds.
            App.firebaseAnalytics?.logEvent("interaction", bundle)
            AppointmentDetailsFragment.cancelAppointment(fragment)
        }
        alert.negativeButton(R.string.cancel_appt_title_dismiss) {
            //do nothing
        }
    }

}
