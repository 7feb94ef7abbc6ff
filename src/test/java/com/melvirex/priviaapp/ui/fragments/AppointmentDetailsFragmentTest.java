/*
 * Covers the appointment details screen opened from the appointment list of a signed-in home.
 * openDetails goes from the home screen's view-all link to the list, and detailsFromList taps a
 * row and waits for the details fragment, returning its root view. Tests check the cancel
 * confirmation, the PATCH request and the list reload; a cancel answered after the user has left;
 * a refused cancel; when the cancel button is offered under the feature flag; the calendar insert
 * intent; and the map, dial, website and join intents.
 */
package com.melvirex.priviaapp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.mapper.FeatureMapper;
import com.melvirex.priviaapp.network.model.Appointment;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity;

import java.time.OffsetDateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.analytics.AnalyticsConstants;
import kotlin.Unit;
import stubserver.StubServer;

/** Job 12: an appointment's details: cancel (36 h ahead, flag), calendar, directions, call, website and join. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppointmentDetailsFragmentTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void cancelRemovesTheAppointmentFromTheList() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        // Position 2 in the first member's list is appointment 5003, the one the PATCH below
        // cancels.
        View details = openDetails(home, 2);
        assertEquals(View.VISIBLE, details.findViewById(R.id.cancelButton).getVisibility());
        AppRun.screenshot(home, "appointment-details");

        AppRun.click(details.findViewById(R.id.cancelButton));
        // The negative answer keeps the details open and sends nothing; only the positive answer
        // sends the cancel.
        AppRun.click(AppRun.alert().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(AppRun.current(home) instanceof AppointmentDetailsFragment);
        AppRun.click(details.findViewById(R.id.cancelButton));
        AppRun.click(AppRun.alert().getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.idleUntil(() -> AppRun.current(home) instanceof AppointmentListFragment);
        // Exactly one PATCH is logged, showing the declined confirmation sent none.
        assertEquals(1, AppRun.count(server, "PATCH"));
        assertTrue(server.requests().contains("PATCH /api/external/mobile/v2/members/tp-1001/appointments/5003/cancel"));
        assertEquals(home.getString(R.string.cancel_appt_success_message),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // After the cancel the list reloads to 20 items with 5004 moved up to position 2, and 5003
        // appears nowhere.
        AppRun.idleUntil(() -> home.viewModel.appointments.getValue().size() == 20
                && home.viewModel.appointments.getValue().get(2).getAthenaAppointmentId() == 5004);
        for (Appointment a : home.viewModel.appointments.getValue()) {
            assertFalse(a.getAthenaAppointmentId() == 5003);
        }
    }

    @Test
    public void cancelAnsweredAfterLeavingTheScreenStillConfirms() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        View details = openDetails(home, 2);
        AppRun.click(details.findViewById(R.id.cancelButton));
        // Toast count taken before the cancel so the wait below can detect the new toast.
        int toasts = ShadowToast.shownToastCount();
        synchronized (server) { // the server answers the cancel only once this block is left
            AppRun.click(AppRun.alert().getButton(DialogInterface.BUTTON_POSITIVE));
            // Leaving the screen while the answer is held checks that the success toast still
            // appears once it arrives after the details fragment is gone.
            home.onBackPressed();
            assertTrue(AppRun.current(home) instanceof AppointmentListFragment);
        }
        AppRun.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(home.getString(R.string.cancel_appt_success_message),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void refusedCancelShowsTryAgainAndStays() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        View details = openDetails(home, 2);
        // Ending the visit behind appointment 5003 makes the server refuse its cancel.
        server.endVisit("v5003");
        AppRun.click(details.findViewById(R.id.cancelButton));
        AlertDialog confirm = AppRun.alert();
        AppRun.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits for a dialog other than the confirmation, which is the error alert.
        AppRun.idleUntil(() -> AppRun.alert() != null && AppRun.alert() != confirm);
        assertEquals(home.getString(R.string.an_error_ocurred_try_again_description), AppRun.alertMessage());
        assertTrue(AppRun.current(home) instanceof AppointmentDetailsFragment);
    }

    @Test
    public void cancelOfferedFrom36HoursAheadWhenTheFlagAllows() {
        // Seeds two appointments for the second member; the first is expected to show the
        // cannot-cancel note and the second to offer cancel.
        server = AppRun.restart(AppRun.appointments("tp-1002", new Object[]{7001, 2150, false}, new Object[]{7002, 2170, true}));
        NewHomeActivity home = AppRun.signIn(server, "jamie");
        // Fetches feature flags so the shared analytics features reflect the seed before the
        // details screen reads them.
        fetchFeatures(home);
        assertTrue(AnalyticsConstants.features.getPatientAppointmentCancellationEnabled());
        View details = openDetails(home, 0);
        assertEquals(View.GONE, details.findViewById(R.id.cancelButton).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.cannotCancelTV).getVisibility());
        home.onBackPressed();
        details = detailsFromList(home, 1);
        assertEquals(View.VISIBLE, details.findViewById(R.id.cancelButton).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.cannotCancelTV).getVisibility());
        home.onBackPressed();

        // With the cancellation flag off and flags fetched again, both the cancel button and the
        // cannot-cancel note are hidden, even for the appointment that offered cancel before.
        server = AppRun.restart(seed -> seed.getAsJsonObject("features").addProperty("patient_appointment_cancellation_enabled", false));
        fetchFeatures(home);
        assertFalse(AnalyticsConstants.features.getPatientAppointmentCancellationEnabled());
        details = detailsFromList(home, 1);
        assertEquals(View.GONE, details.findViewById(R.id.cancelButton).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.cannotCancelTV).getVisibility());
    }

    @Test
    public void addToCalendarSpansTheAppointmentHour() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        View details = openDetails(home, 2);
        AppRun.click(details.findViewById(R.id.addToCalendarTV));
        Intent event = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        // The begin time comes from appointment_at of the seeded appointment at the same position,
        // and the event must span one hour, 3,600,000 ms.
        long begin = OffsetDateTime.parse(server.appointments("tp-1001").get(2).get("appointment_at").getAsString()).toInstant().toEpochMilli();
        assertEquals(begin, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1));
        assertEquals(begin + 60 * 60 * 1000, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, -1));
        // The event description carries the visit URL of appointment 5003.
        assertTrue(event.getStringExtra(CalendarContract.Events.DESCRIPTION).contains(server.visitUrl(5003)));
    }

    @Test
    public void directionsCallWebsiteAndJoinStartTheirIntents() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        View details = openDetails(home, 3);
        AppRun.click(details.findViewById(R.id.streetTV));
        // With no activity able to handle the geo intent, the click shows the no-app toast and
        // starts nothing.
        assertEquals(home.getString(R.string.no_app_can_perfrom_action), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        ComponentName maps = new ComponentName("org.example.maps", "org.example.maps.Map");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        // Registering an activity that handles ACTION_VIEW geo URIs lets the following address
        // click start its intent.
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(maps, geo);
        AppRun.click(details.findViewById(R.id.addressWithoutStreetTV));
        // The geo URI carries the coordinates and, as its query, the URL-encoded street.
        assertEquals("geo:38.8951,-77.0364?q=100%20Main%20Street", shadowOf(home).getNextStartedActivity().getDataString());

        AppRun.click(details.findViewById(R.id.deptPhoneTV));
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The phone click opens the dialer with the department number rather than placing a call.
        assertEquals("tel:7035550100", call.getDataString());
        AppRun.click(details.findViewById(R.id.websiteLayout));
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.example.com/north-valley", site.getDataString());

        home.onBackPressed();
        details = detailsFromList(home, 0);
        AppRun.click(details.findViewById(R.id.streetTV));
        // For the appointment at position 0 a street click starts nothing, and its action button
        // reads Join visit.
        assertNull(shadowOf(home).getNextStartedActivity());
        TextView join = details.findViewById(R.id.actionButton);
        assertEquals("Join visit", join.getText().toString());
        AppRun.click(join);
        Intent visit = shadowOf(home).getNextStartedActivity();
        assertEquals(PatientDeepLinkActivity.class.getName(), visit.getComponent().getClassName());
        // Join opens the deep link activity with the visit URL of appointment 5001.
        assertEquals(server.visitUrl(5001), visit.getDataString());
    }

    private static View openDetails(NewHomeActivity home, int position) {
        // Starts from the view-all link of the current fragment, so it must be called while the
        // home screen is showing.
        AppRun.click(AppRun.current(home).requireView().findViewById(R.id.viewAllLabel));
        return detailsFromList(home, position);
    }

    private static View detailsFromList(NewHomeActivity home, int position) {
        // Looks the list up on whatever fragment is current, so callers must be back on the
        // appointment list before calling.
        RecyclerView list = AppRun.current(home).requireView().findViewById(R.id.appointmentsRecyclerView);
        AppRun.click(AppRun.row(list, position).findViewById(R.id.fullLayout));
        AppRun.idleUntil(() -> AppRun.current(home) instanceof AppointmentDetailsFragment);
        return AppRun.current(home).requireView();
    }

    private static void fetchFeatures(NewHomeActivity home) {
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        boolean[] done = {false};
        // The Kotlin callback must return Unit, hence Unit.INSTANCE.
        FeatureMapper.INSTANCE.getFeatureFlags(home, (ok, response) -> {
            done[0] = true;
            return Unit.INSTANCE;
        });
        AppRun.idleUntil(() -> done[0]);
    }
}
