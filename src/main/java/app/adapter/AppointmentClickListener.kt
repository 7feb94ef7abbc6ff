/*
 * Handles a tap on one row of an AppointmentAdapter, using the adapter and the row position
 * captured when the listener is built. The two checks are independent, so one tap can open the
 * details screen, log an analytics event, do both, or do neither.
 */
package app.adapter

import android.os.Bundle
import android.view.View
import com.melvirex.priviaapp.App
import com.melvirex.priviaapp.ui.activities.NewHomeActivity
import com.melvirex.priviaapp.ui.fragments.AppointmentDetailsFragment
import com.melvirex.priviaapp.ui.fragments.DashboardFragment
import app.analytics.AnalyticsConstants

class AppointmentClickListener(val host: AppointmentAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (host.context is NewHomeActivity) {
            val activity = host.context as NewHomeActivity
            // The row is read at tap time, so the adapter's list must still hold this index.
            val appointment = host.appointments[position]
            activity.showFragment(AppointmentDetailsFragment(appointment))
        }
        // Only taps made from the dashboard are tracked
        if (host.fragment is DashboardFragment) {
            val bundle = Bundle()
            bundle.putString("Appointments", "Dashboard - Scheduling Detail View")
            bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId)
            App.firebaseAnalytics?.logEvent("interaction", bundle)
        }
    }
}
