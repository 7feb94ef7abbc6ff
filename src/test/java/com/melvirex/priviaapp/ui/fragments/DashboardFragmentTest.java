/*
 * Signs in and checks the dashboard: the greeting, the unread count, two appointment rows with a
 * view-all link, and three contextual cards. It also checks that the unread link switches to the
 * messaging tab. The patient switcher is tested both ways. Picking the billing person shows a
 * billing layout and sends no request with that person's id, while switching back reloads the
 * first person's appointments. A restarted server whose seed makes the second permission PROXY
 * shows that a switch reloads appointments and member info under the new third-party id.
 */
package com.melvirex.priviaapp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.analytics.AnalyticsConstants;
import stubserver.StubServer;

/** Job 10: the dashboard's greeting, unread count, two upcoming appointments, cards, and the patient switch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardFragmentTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void dashboardShowsTwoUpcomingAppointmentsAndViewAll() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        View dashboard = AppRun.current(home).requireView();
        List<String> texts = AppRun.visibleTexts(home);
        assertTrue(texts.contains("Alex Rivera"));
        assertTrue(texts.contains("You have 1 new message"));
        RecyclerView visits = dashboard.findViewById(R.id.visitsRecyclerView);
        // Row 1 is the second of the two upcoming visits; AppRun.row supplies the row view whose
        // text is read.
        assertEquals(2, visits.getAdapter().getItemCount());
        assertEquals("Virtual visit with Dr. Morgan Lee", ((TextView) AppRun.row(visits, 1).findViewById(R.id.appointmentWithTV)).getText().toString());
        AppRun.screenshot(home, "dashboard");

        AppRun.click(dashboard.findViewById(R.id.viewAllLabel));
        assertTrue(AppRun.current(home) instanceof AppointmentListFragment);
    }

    @Test
    public void unreadCountOpensMessagingAndCardsOpenTheirPages() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        View dashboard = AppRun.current(home).requireView();
        ViewPager cards = dashboard.findViewById(R.id.viewpager);
        // page() searches only the pager's attached children, since a ViewPager keeps views just
        // for pages near the current one, and throws AssertionError when the card is not among
        // them.
        assertEquals(3, cards.getAdapter().getCount());
        AppRun.click(page(cards, home.getString(R.string.contextualcard1_title)));
        assertEquals("https://patient.mypatientportal.example/app/tutorial", ((BrowserFragment) AppRun.current(home)).getUrl());

        home.onBackPressed();
        // The dashboard view is fetched again after Back because the earlier reference belongs to
        // the view that was left.
        dashboard = AppRun.current(home).requireView();
        AppRun.click(dashboard.findViewById(R.id.unreadMessages));
        // Both the selected tab and the page URL are checked, because the unread link acts through
        // the bottom navigation.
        assertEquals(R.id.page_2, home.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).getSelectedItemId());
        assertTrue(((BrowserFragment) AppRun.current(home)).getUrl().endsWith("athena/conversations?patient_id=1001"));
    }

    @Test
    public void billingProxyShowsTheBillingVariantWithoutLoading() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        View dashboard = AppRun.current(home).requireView();
        choosePatient(home, dashboard, 1);
        assertEquals("Jamie Rivera", ((TextView) dashboard.findViewById(R.id.profileNameTV)).getText().toString());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.billingLayout).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.nonBillingLayout).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.customUsrSelectionLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.bannerLayout).getVisibility());
        // An always-true condition is passed so that the call only lets pending work run before
        // the request log is checked.
        AppRun.idleUntil(() -> true);
        // tp-1002 is the second person's id, as the proxy test below shows; no request carrying it
        // means the billing variant loaded nothing.
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("tp-1002")));

        // Requests are counted from this point so the check below looks only at what switching
        // back to index 0 sent.
        int before = server.requests().size();
        choosePatient(home, dashboard, 0);
        AppRun.idleUntil(() -> server.requests().size() >= before + 2);
        assertTrue(server.requests().subList(before, server.requests().size()).contains(
                "GET /api/external/mobile/get_member_telemedicine_appointments?third_party_id=tp-1001&page=1&limit=20"));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.nonBillingLayout).getVisibility());
    }

    @Test
    public void switchingPatientReloadsWithThatMembersId() {
        // The restarted seed changes the first login's second permission entry to PROXY, so
        // picking the person at selector index 1 loads their data instead of showing the billing
        // variant.
        server = AppRun.restart(seed -> {
            JsonObject alex = seed.getAsJsonArray("logins").get(0).getAsJsonObject();
            alex.getAsJsonArray("permissions").get(1).getAsJsonObject().addProperty("permission", "PROXY");
        });
        NewHomeActivity home = AppRun.signIn(server, "alex");
        View dashboard = AppRun.current(home).requireView();
        choosePatient(home, dashboard, 1);
        // The appointments and member info come from separate requests, so both values must be
        // present before anything is asserted.
        AppRun.idleUntil(() -> home.viewModel.appointments.getValue() != null && home.viewModel.memberInfo.getValue() != null);
        // AnalyticsConstants.thirdPartyId is a static field, so the switch changes it for the
        // whole process.
        assertEquals("tp-1002", AnalyticsConstants.thirdPartyId);
        assertTrue(server.requests().contains(
                "GET /api/external/mobile/get_member_telemedicine_appointments?third_party_id=tp-1002&page=1&limit=20"));
        assertTrue(server.requests().contains("GET /api/external/mobile/member_info?third_party_id=tp-1002"));
        assertEquals(3, home.viewModel.appointments.getValue().size());
        assertEquals("Jamie", home.viewModel.memberInfo.getValue().getFirstname());
        RecyclerView visits = dashboard.findViewById(R.id.visitsRecyclerView);
        assertEquals("Virtual visit with Dr. Casey Nguyen", ((TextView) AppRun.row(visits, 0).findViewById(R.id.appointmentWithTV)).getText().toString());
        // The activity's current appointment must come from the new person's reloaded list.
        assertEquals(Integer.valueOf(6001), home.appointment.getAthenaAppointmentId());
    }

    /**
     * Taps the profile name to open the selection overlay, asserts it lists exactly two people,
     * then taps the row at index; in these seeds index 0 is the signed-in login and index 1 is the
     * second person.
     */
    private static void choosePatient(NewHomeActivity home, View dashboard, int index) {
        AppRun.click(dashboard.findViewById(R.id.profileNameTV));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.customUsrSelectionLayout).getVisibility());
        CustomSelectionFragment selection = (CustomSelectionFragment) home.getSupportFragmentManager().findFragmentById(R.id.customSelectionFrameLayout);
        RecyclerView people = selection.requireView().findViewById(R.id.recyclerView);
        assertEquals(2, people.getAdapter().getItemCount());
        AppRun.click(AppRun.row(people, index).findViewById(R.id.fullLayout));
    }

    /**
     * Matches the title with contentEquals, since getText() returns a CharSequence that may be
     * styled rather than a String.
     */
    private static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (title.contentEquals(((TextView) child.findViewById(R.id.card_title_tv)).getText())) {
                return child;
            }
        }
        throw new AssertionError("no card " + title);
    }
}
