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
import com.melvirex.priviaapp.HomeRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.mapper.FeatureMapper;
import com.melvirex.priviaapp.network.model.Appointment;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity;

import java.time.OffsetDateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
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

    @After
    public void tearDown() {
        HomeRun.stopChanged();
    }

    @Test
    public void cancelRemovesTheAppointmentFromTheList() {
        NewHomeActivity home = HomeRun.signIn(server, "alex");
        View details = openDetails(home, 2);
        assertEquals(View.VISIBLE, details.findViewById(R.id.cancelButton).getVisibility());
        AppRun.screenshot(home, "appointment-details");

        HomeRun.click(details.findViewById(R.id.cancelButton));
        HomeRun.click(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(HomeRun.current(home) instanceof AppointmentDetailsFragment);
        HomeRun.click(details.findViewById(R.id.cancelButton));
        HomeRun.click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.idleUntil(() -> HomeRun.current(home) instanceof AppointmentListFragment);
        assertEquals(1, server.requests().stream().filter(r -> r.startsWith("PATCH")).count());
        assertTrue(server.requests().contains("PATCH /api/external/mobile/v2/members/tp-1001/appointments/5003/cancel"));
        assertEquals(home.getString(R.string.cancel_appt_success_message),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        AppRun.idleUntil(() -> home.viewModel.appointments.getValue().size() == 20
                && home.viewModel.appointments.getValue().get(2).getAthenaAppointmentId() == 5004);
        for (Appointment a : home.viewModel.appointments.getValue()) {
            assertFalse(a.getAthenaAppointmentId() == 5003);
        }
    }

    @Test
    public void refusedCancelShowsTryAgainAndStays() {
        NewHomeActivity home = HomeRun.signIn(server, "alex");
        View details = openDetails(home, 2);
        server.endVisit("v5003");
        HomeRun.click(details.findViewById(R.id.cancelButton));
        AlertDialog confirm = dialog();
        HomeRun.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.idleUntil(() -> dialog() != confirm);
        assertTrue(dialog().isShowing());
        assertEquals(home.getString(R.string.an_error_ocurred_try_again_description),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(HomeRun.current(home) instanceof AppointmentDetailsFragment);
    }

    @Test
    public void cancelOfferedFrom36HoursAheadWhenTheFlagAllows() {
        server = HomeRun.restart(server, HomeRun.appointments("tp-1002", new Object[]{7001, 2150, false}, new Object[]{7002, 2170, true}));
        NewHomeActivity home = HomeRun.signIn(server, "jamie");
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

        server = HomeRun.restart(server, seed -> seed.getAsJsonObject("features").addProperty("patient_appointment_cancellation_enabled", false));
        fetchFeatures(home);
        assertFalse(AnalyticsConstants.features.getPatientAppointmentCancellationEnabled());
        details = detailsFromList(home, 1);
        assertEquals(View.GONE, details.findViewById(R.id.cancelButton).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.cannotCancelTV).getVisibility());
    }

    @Test
    public void addToCalendarSpansTheAppointmentHour() {
        NewHomeActivity home = HomeRun.signIn(server, "alex");
        View details = openDetails(home, 2);
        HomeRun.click(details.findViewById(R.id.addToCalendarTV));
        Intent event = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        long begin = OffsetDateTime.parse(server.appointments("tp-1001").get(2).get("appointment_at").getAsString()).toInstant().toEpochMilli();
        assertEquals(begin, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1));
        assertEquals(begin + 60 * 60 * 1000, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, -1));
        assertTrue(event.getStringExtra(CalendarContract.Events.DESCRIPTION).contains(server.visitUrl(5003)));
    }

    @Test
    public void directionsCallWebsiteAndJoinStartTheirIntents() {
        NewHomeActivity home = HomeRun.signIn(server, "alex");
        View details = openDetails(home, 3);
        HomeRun.click(details.findViewById(R.id.streetTV));
        assertEquals(home.getString(R.string.no_app_can_perfrom_action), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        ComponentName maps = new ComponentName("org.example.maps", "org.example.maps.Map");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(maps, geo);
        HomeRun.click(details.findViewById(R.id.addressWithoutStreetTV));
        assertEquals("geo:38.8951,-77.0364?q=100%20Main%20Street", shadowOf(home).getNextStartedActivity().getDataString());

        HomeRun.click(details.findViewById(R.id.deptPhoneTV));
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:7035550100", call.getDataString());
        HomeRun.click(details.findViewById(R.id.websiteLayout));
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.example.com/north-valley", site.getDataString());

        home.onBackPressed();
        details = detailsFromList(home, 0);
        HomeRun.click(details.findViewById(R.id.streetTV));
        assertNull(shadowOf(home).getNextStartedActivity());
        TextView join = details.findViewById(R.id.actionButton);
        assertEquals("Join visit", join.getText().toString());
        HomeRun.click(join);
        Intent visit = shadowOf(home).getNextStartedActivity();
        assertEquals(PatientDeepLinkActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(server.visitUrl(5001), visit.getDataString());
    }

    private static View openDetails(NewHomeActivity home, int position) {
        HomeRun.click(HomeRun.current(home).requireView().findViewById(R.id.viewAllLabel));
        return detailsFromList(home, position);
    }

    private static View detailsFromList(NewHomeActivity home, int position) {
        RecyclerView list = HomeRun.current(home).requireView().findViewById(R.id.appointmentsRecyclerView);
        HomeRun.click(HomeRun.row(list, position).findViewById(R.id.fullLayout));
        AppRun.idleUntil(() -> HomeRun.current(home) instanceof AppointmentDetailsFragment);
        return HomeRun.current(home).requireView();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void fetchFeatures(NewHomeActivity home) {
        boolean[] done = {false};
        FeatureMapper.INSTANCE.getFeatureFlags(home, (ok, response) -> {
            done[0] = true;
            return Unit.INSTANCE;
        });
        AppRun.idleUntil(() -> done[0]);
    }
}
