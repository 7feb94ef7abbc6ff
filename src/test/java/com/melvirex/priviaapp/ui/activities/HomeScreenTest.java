/*
 * Robolectric tests for the signed-in home activity, run against a stub server. The server starts
 * fresh in setUp and is restarted with seeded appointment lists when a case needs other data. Each
 * test signs in through AppRun and reads the active fragment through AppRun.current, so assertions
 * follow whichever fragment the bottom tabs or the Get care row put in place. The join-banner test
 * repeats start, restart and sign-in three times, so a new activity sees each appointment set. The
 * visit-status test drives the lifecycle through its controller so that each return to the
 * foreground sends a status request.
 */
package com.melvirex.priviaapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Appointment;
import com.melvirex.priviaapp.ui.fragments.AuthenticatedGetCareFragment;
import com.melvirex.priviaapp.ui.fragments.BrowserFragment;
import com.melvirex.priviaapp.ui.fragments.DashboardFragment;
import com.melvirex.priviaapp.ui.fragments.HealthViewFragment;
import com.melvirex.priviaapp.ui.fragments.MenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Job 9: Home's tabs, Get care, the loader, and the join banner with its window and the visit-status check on start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
    /**
     * Tests that restart the stub server reassign this field, so later calls such as visitUrl and
     * requests reach the running instance.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void tabsAndGetCareShowTheirScreens() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        assertTrue(AppRun.current(home) instanceof DashboardFragment);
        // The loader built for the appointment fetch is the most recent dialog. By the time
        // sign-in returns it must already be dismissed.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertEquals("Fetching appointments...", ((TextView) loader.findViewById(R.id.dialogMessage)).getText().toString());
        assertFalse(loader.isShowing());
        AppRun.screenshot(home, "home");

        BottomNavigationView tabs = home.findViewById(R.id.bottom_navigation_view);
        // Selecting page_2 replaces the dashboard with a browser fragment whose URL carries the
        // signed-in patient's id as a query parameter.
        tabs.setSelectedItemId(R.id.page_2);
        BrowserFragment messages = (BrowserFragment) AppRun.current(home);
        assertEquals("https://secure.patientportal.example/athena/conversations?patient_id=1001", messages.getUrl());
        tabs.setSelectedItemId(R.id.page_4);
        assertTrue(AppRun.current(home) instanceof HealthViewFragment);
        tabs.setSelectedItemId(R.id.page_5);
        assertTrue(AppRun.current(home) instanceof MenuFragment);
        // Back on the first tab the dashboard returns, and tapping the Get care row swaps in the
        // authenticated Get care fragment.
        tabs.setSelectedItemId(R.id.page_1);
        assertTrue(AppRun.current(home) instanceof DashboardFragment);
        AppRun.click(home.findViewById(R.id.getCareLayout));
        assertTrue(AppRun.current(home) instanceof AuthenticatedGetCareFragment);
    }

    @Test
    public void joinBannerAndButtonsOnlyInsideTheJoinWindow() {
        AppRun.signInPage();
        // Seeds three appointments for the same user id. With this set none qualifies for the
        // banner, so home.appointment stays null, the first row's button reads Check in and the
        // second row's button is hidden.
        server = AppRun.restart(AppRun.appointments("tp-1002", new Object[]{7001, -123, false}, new Object[]{7002, 5, true},
                new Object[]{7003, 18, false}));
        NewHomeActivity home = AppRun.signIn(server, "jamie");
        assertEquals(3, home.viewModel.appointments.getValue().size());
        assertEquals(View.GONE, home.findViewById(R.id.bannerLayout).getVisibility());
        assertNull(home.appointment);
        assertEquals("Check in", actionButton(home, 0).getText().toString());
        assertEquals(View.GONE, actionButton(home, 1).getVisibility());

        AppRun.start();
        // A fresh start and restart replace the data. With this pair, appointment 7002 is picked
        // for the banner and its row gets a Join visit button.
        server = AppRun.restart(AppRun.appointments("tp-1002", new Object[]{7001, -123, false}, new Object[]{7002, 12, false}));
        home = AppRun.signIn(server, "jamie");
        assertEquals(View.VISIBLE, home.findViewById(R.id.bannerLayout).getVisibility());
        assertEquals(Integer.valueOf(7002), home.appointment.getAthenaAppointmentId());
        assertEquals("Check in", actionButton(home, 0).getText().toString());
        assertEquals("Join visit", actionButton(home, 1).getText().toString());
        // The banner and the row's join button both open the deep-link activity on the server's
        // visit URL for 7002. getNextStartedActivity consumes each intent, so the second check
        // sees only the button's launch.
        AppRun.click(home.findViewById(R.id.bannerLayout));
        Intent join = shadowOf(home).getNextStartedActivity();
        assertEquals(PatientDeepLinkActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(server.visitUrl(7002), join.getDataString());

        AppRun.click(actionButton(home, 1));
        assertEquals(server.visitUrl(7002), shadowOf(home).getNextStartedActivity().getDataString());

        AppRun.start();
        // A single appointment with these values also gets the banner, so its one row shows Join
        // visit in place of Check in.
        server = AppRun.restart(AppRun.appointments("tp-1002", new Object[]{7001, -117, false}));
        home = AppRun.signIn(server, "jamie");
        assertEquals(View.VISIBLE, home.findViewById(R.id.bannerLayout).getVisibility());
        assertEquals(Integer.valueOf(7001), home.appointment.getAthenaAppointmentId());
        assertEquals("Join visit", actionButton(home, 0).getText().toString());
    }

    @Test
    public void concludedVisitDropsItsBannerOnStart() {
        // Uses the default seed from setUp, in which the signed-in user already has appointment
        // 5001 showing in the banner.
        ActivityController<NewHomeActivity> controller = AppRun.signInController(server, "alex");
        NewHomeActivity home = controller.get();
        View banner = home.findViewById(R.id.bannerLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Integer.valueOf(5001), home.appointment.getAthenaAppointmentId());

        // One stop-and-restart cycle must send exactly one visit-status request for v5001. The
        // banner stays because the server still reports the visit as open.
        controller.pause().stop().restart().resume();
        AppRun.idleUntil(() -> server.requests().stream().filter(r -> r.contains("/patient_joins/v5001/") && r.endsWith("/visit_status")).count() == 1);
        AppRun.idleUntil(() -> true);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // After the server ends v5001, the next return to the foreground hides the banner and
        // removes appointment 5001 from the view model's list, leaving 19 entries.
        server.endVisit("v5001");
        controller.pause().stop().restart().resume();
        AppRun.idleUntil(() -> banner.getVisibility() == View.GONE);
        for (Appointment a : home.viewModel.appointments.getValue()) {
            assertFalse(a.getAthenaAppointmentId() == 5001);
        }
        assertEquals(19, home.viewModel.appointments.getValue().size());
    }

    /**
     * Reads the visits list from the fragment that AppRun.current returns; requireView throws if
     * that fragment has no view yet.
     */
    private static TextView actionButton(NewHomeActivity home, int position) {
        RecyclerView visits = AppRun.current(home).requireView().findViewById(R.id.visitsRecyclerView);
        return AppRun.row(visits, position).findViewById(R.id.actionButton);
    }
}
