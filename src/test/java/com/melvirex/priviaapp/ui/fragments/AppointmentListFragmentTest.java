/*
 * Tests the appointment list reached from the home screen's view-all link for a signed-in member.
 * The paging test holds the stub server's monitor so page 2 stays unanswered while the last row is
 * bound twice, then checks 23 items with consecutive ids. The refresh test checks that pull to
 * refresh asks for page 1 again and that, with no active network, it shows an alert and sends
 * nothing until retried; the empty test seeds no appointments for the second member.
 */
package com.melvirex.priviaapp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Appointment;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** Job 11: the appointment list, 20 a page with the next page at its end, pull to refresh, and the empty state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppointmentListFragmentTest {
    /**
     * Request line prefix for a page fetch of the first member; the tests append the page number
     * and the limit.
     */
    private static final String PAGE = "GET /api/external/mobile/get_member_telemedicine_appointments?third_party_id=tp-1001&page=";
    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void listFetchesTheNextPageAtItsEnd() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        RecyclerView list = openList(home);
        assertEquals(20, list.getAdapter().getItemCount());
        AppRun.screenshot(home, "appointments");

        synchronized (server) { // the server answers page 2 only once this block is left
            // Binding row 19, the last of page 1, asks for page 2 while the server is held back.
            AppRun.row(list, 19);
            // the last row scrolled away and back before page 2 came: no further page is asked for
            list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(19), 19);
            // currentPage is 2 after the single request, even though the last row was bound twice.
            assertEquals(2, home.viewModel.currentPage);
        }
        // Page 2 brings three more items, making 23 in all.
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 23);
        assertTrue(server.requests().contains(PAGE + "2&limit=20"));
        AppRun.row(list, 22);
        AppRun.idleUntil(() -> true);
        List<Integer> ids = ids(home);
        for (int i = 0; i < 23; i++) {
            // Items stay in page order with no duplicates: ids 5001 through 5023, since 5001 + 22
            // = 5023.
            assertEquals(Integer.valueOf(5001 + i), ids.get(i));
        }
        assertEquals(23, ids.size());
    }

    @Test
    public void pullToRefreshReloadsTheFirstPageAndAsksAgainOffline() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        openList(home);
        // Ending visit v5002 makes the refreshed first page drop appointment 5002, so 5003 moves
        // to index 1.
        server.endVisit("v5002");
        int before = server.requests().size();
        AppRun.pullToRefresh(AppRun.current(home).requireView());
        AppRun.idleUntil(() -> !ids(home).contains(5002));
        // The first request after the refresh must be page 1 with limit 20.
        assertEquals(PAGE + "1&limit=20", server.requests().get(before));
        assertEquals(Integer.valueOf(5003), ids(home).get(1));

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes refresh show an alert without sending a request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int offline = server.requests().size();
        AppRun.pullToRefresh(AppRun.current(home).requireView());
        AlertDialog alert = AppRun.alert();
        assertNotNull(alert);
        assertEquals(offline, server.requests().size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network restored, the alert's positive button retries and page 1 is fetched
        // again.
        AppRun.click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.idleUntil(() -> server.requests().size() > offline);
        assertEquals(PAGE + "1&limit=20", server.requests().get(offline));
    }

    @Test
    public void emptyListShowsTheEmptyStateAndMakeAnAppointment() {
        server = AppRun.restart(AppRun.appointments("tp-1002"));
        NewHomeActivity home = AppRun.signIn(server, "jamie");
        // The seed gives the second member no appointments, so the view model list is already
        // empty before the list opens.
        assertEquals(0, home.viewModel.appointments.getValue().size());
        openList(home);
        View screen = AppRun.current(home).requireView();
        assertEquals(View.GONE, screen.findViewById(R.id.appointmentsRecyclerView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noItemUILayout).getVisibility());
        AppRun.screenshot(home, "appointments-empty");

        AppRun.click(screen.findViewById(R.id.makeAnAppointmentTV));
        // Make an appointment opens the browser fragment at the provider search address.
        assertEquals("https://providers.carenetwork.example/", ((BrowserFragment) AppRun.current(home)).getUrl());
    }

    private static RecyclerView openList(NewHomeActivity home) {
        AppRun.click(AppRun.current(home).requireView().findViewById(R.id.viewAllLabel));
        AppointmentListFragment fragment = (AppointmentListFragment) AppRun.current(home);
        return fragment.requireView().findViewById(R.id.appointmentsRecyclerView);
    }

    private static List<Integer> ids(NewHomeActivity home) {
        List<Integer> ids = new ArrayList<>();
        // Reads ids from the view model rather than the adapter, so they cover each loaded
        // appointment.
        for (Appointment a : home.viewModel.appointments.getValue()) {
            ids.add(a.getAthenaAppointmentId());
        }
        return ids;
    }
}
