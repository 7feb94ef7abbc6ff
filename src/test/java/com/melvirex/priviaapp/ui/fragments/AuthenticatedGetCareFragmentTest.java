/*
 * Drives the signed-in home through the Get care tab under Robolectric, with a fresh stub server
 * for each test, and reads the titles of the list's rows and taps them. One test checks the five
 * rows a member sees. It also checks that three of those rows open the appointment list, the
 * doctor search page and the virtual care page, going Back between taps. The other test switches
 * to the second person in the profile selector, who has billing permission, and checks that both
 * appointment rows are gone.
 */
package com.melvirex.priviaapp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** Job 13: Get care's rows for a member and for a billing user, and where each leads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthenticatedGetCareFragmentTest {
    private StubServer server;

    /**
     * Each test starts a new stub server, so sign-ins and recorded requests do not carry over from
     * one test to the next.
     */
    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void memberRowsLeadToAppointmentsDoctorsAndVirtualCare() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        RecyclerView rows = openGetCare(home);
        List<String> titles = titles(rows);
        // The row at index 2 has no title check; the other four are the appointments header,
        // scheduled appointments, doctor search and virtual care.
        assertEquals(5, titles.size());
        assertEquals("Your appointments", titles.get(0));
        assertEquals("Scheduled Appointments", titles.get(1));
        assertEquals("Find a Doctor", titles.get(3));
        assertEquals("24/7 Virtual Care", titles.get(4));
        AppRun.screenshot(home, "get-care");

        AppRun.click(AppRun.row(rows, 1).findViewById(R.id.fullLayout));
        assertTrue(AppRun.current(home) instanceof AppointmentListFragment);
        home.onBackPressed();
        // After Back the list is looked up again from whatever fragment is now current, because
        // the reference taken before the tap belongs to the view that was left.
        rows = AppRun.current(home).requireView().findViewById(R.id.recyclerView);
        AppRun.click(AppRun.row(rows, 3).findViewById(R.id.fullLayout));
        assertEquals("https://providers.healthgroup.example/", ((BrowserFragment) AppRun.current(home)).getUrl());
        home.onBackPressed();
        rows = AppRun.current(home).requireView().findViewById(R.id.recyclerView);
        AppRun.click(AppRun.row(rows, 4).findViewById(R.id.fullLayout));
        // Only the path and query of the virtual care URL are checked, so the host is not fixed by
        // this test.
        assertTrue(((BrowserFragment) AppRun.current(home)).getUrl().contains("/virtual-health?intake_point=mobile_android"));
    }

    @Test
    public void billingUserGetsNoAppointmentsSection() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        View dashboard = AppRun.current(home).requireView();
        AppRun.click(dashboard.findViewById(R.id.profileNameTV));
        RecyclerView people = ((CustomSelectionFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.customSelectionFrameLayout)).requireView().findViewById(R.id.recyclerView);
        // Row 1 of the selector is the second person; the assertion below confirms the switch gave
        // billing permission before Get care is opened.
        AppRun.click(AppRun.row(people, 1).findViewById(R.id.fullLayout));
        assertTrue(home.viewModel.hasBillingPermission());

        List<String> titles = titles(openGetCare(home));
        // With billing permission three rows remain: index 0 goes unchecked, and doctor search and
        // virtual care each move up by two places, from 3 and 4 to 1 and 2.
        assertEquals(3, titles.size());
        assertFalse(titles.contains("Your appointments"));
        assertFalse(titles.contains("Scheduled Appointments"));
        assertEquals("Find a Doctor", titles.get(1));
        assertEquals("24/7 Virtual Care", titles.get(2));
    }

    /**
     * Taps the Get care entry in the home layout, asserts that the current fragment changed to the
     * Get care screen, and returns that screen's list so callers can read or tap its rows.
     */
    private static RecyclerView openGetCare(NewHomeActivity home) {
        AppRun.click(home.findViewById(R.id.getCareLayout));
        assertTrue(AppRun.current(home) instanceof AuthenticatedGetCareFragment);
        return AppRun.current(home).requireView().findViewById(R.id.recyclerView);
    }

    /**
     * Collects one title per adapter position; a row without a titleTV view is read from its first
     * child, which is cast to TextView.
     */
    private static List<String> titles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = AppRun.row(rows, i);
            TextView title = row.findViewById(R.id.titleTV);
            titles.add((title != null ? title : (TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        }
        return titles;
    }
}
