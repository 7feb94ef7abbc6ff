/*
 * Handles a tap on an appointment row's action button by logging an "interaction" analytics event
 * and then opening the appointment's visit URL in PatientDeepLinkActivity. The event value depends
 * on two things: whether the adapter is hosted by a DashboardFragment, and whether the button
 * currently shows the join-visit text. That text is set by AppointmentAdapter.updateActionButton
 * during binding, so the label check relies on binding having run first. The appointment is looked
 * up in the adapter's list by the position captured when the row was bound.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvirex.priviaapp.App;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity;
import com.melvirex.priviaapp.ui.fragments.DashboardFragment;

import app.analytics.AnalyticsConstants;

import kotlin.jvm.internal.Intrinsics;

public final class AppointmentActionClickListener implements View.OnClickListener {
    private final AppointmentAdapter adapter;
    private final AppointmentAdapter.AppointmentViewHolder holder;
    /**
     * Row index captured at bind time and used at click time to index adapter.appointments.
     */
    private final int position;


    public AppointmentActionClickListener(AppointmentAdapter adapter, AppointmentAdapter.AppointmentViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Any host other than DashboardFragment gets the appointments-list labels, so only two
        // screens are told apart.
        if (adapter.fragment instanceof DashboardFragment) {
            // Compares the live button label with the join_visit string; any other label, check-in
            // included, falls through to the check-in event.
            if (Intrinsics.areEqual(holder.actionButton.getText(), adapter.context.getString(R.string.join_visit))) {
                Bundle bundle = new Bundle();
                bundle.putString("key", "Appointments");
                bundle.putString("value", "Dashboard - VV Join Now - Appointments");
                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                FirebaseAnalytics fa = App.firebaseAnalytics;
                // When App.firebaseAnalytics is null the event is skipped, but the navigation
                // below still runs.
                if (fa != null) {
                    fa.logEvent("interaction", bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("key", "Appointments");
                bundle.putString("value", "Dashboard - Check in");
                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                FirebaseAnalytics fa = App.firebaseAnalytics;
                if (fa != null) {
                    fa.logEvent("interaction", bundle);
                }
            }
        } else {
            if (Intrinsics.areEqual(holder.actionButton.getText(), adapter.context.getString(R.string.join_visit))) {
                Bundle bundle = new Bundle();
                bundle.putString("key", "Appointments");
                bundle.putString("value", "Appointments - List View - Join Now - Button");
                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                FirebaseAnalytics fa = App.firebaseAnalytics;
                if (fa != null) {
                    fa.logEvent("interaction", bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("key", "Appointments");
                bundle.putString("value", "Scheduling List View - Check in");
                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                FirebaseAnalytics fa = App.firebaseAnalytics;
                if (fa != null) {
                    fa.logEvent("interaction", bundle);
                }
            }
        }

        Context ctx = adapter.context;
        String visitUrl = adapter.appointments.get(position).getVisitUrl();
        // A null visit URL becomes an empty string, so createIntent always receives a non-null
        // value.
        if (visitUrl == null) {
            visitUrl = "";
        }
        ctx.startActivity(PatientDeepLinkActivity.createIntent(ctx,  visitUrl,""));
    }
}
