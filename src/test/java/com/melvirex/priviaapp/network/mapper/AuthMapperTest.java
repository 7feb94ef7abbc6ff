/*
 * Pulls to refresh the full appointment list after the stub server has expired alex's access
 * token. The tests then check which requests reached the server and what became of the stored
 * tokens. setUp records the request log's size after sign-in, so listCalls sees only what followed
 * the pull. One case expects a refresh followed by a retry, and the other a refused refresh that
 * signs out to quick start.
 */
package com.melvirex.priviaapp.network.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;
import com.melvirex.priviaapp.ui.activities.QuickStartViewActivity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.analytics.PreferenceStore;
import stubserver.StubServer;

/**
 * The 401 path with one call in flight: the appointment list's pull to refresh sends only its first page, so the
 * order of that call's requests doesn't depend on thread timing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthMapperTest {
    /**
     * Matched by exact string equality, so any change to the app's query parameters makes
     * listCalls drop the request and the order assertions fail.
     */
    private static final String PAGE_1 = "GET /api/external/mobile/get_member_telemedicine_appointments?third_party_id=tp-1001&page=1&limit=20";
    private static final String REFRESH = "GET /api/external/mobile/refresh_token?third_party_id=tp-1001";

    private StubServer server;
    private NewHomeActivity home;
    private int before;

    /** Signed in as alex, Home's appointment list on show; then the access token expires. */
    @Before
    public void setUp() {
        server = AppRun.start();
        home = AppRun.signIn(server, "alex");
        AppRun.click(AppRun.current(home).requireView().findViewById(R.id.viewAllLabel));
        server.expireAccessTokens();
        // Baseline index taken after sign-in and opening the list, so their requests are excluded.
        before = server.requests().size();
    }

    /** The list's first page and the refreshes the server got since the pull. */
    private List<String> listCalls() {
        // Keeps only first-page and refresh requests after the baseline; any other requests made
        // meanwhile are ignored.
        return server.requests().subList(before, server.requests().size()).stream()
                .filter(r -> r.equals(PAGE_1) || r.equals(REFRESH)).collect(Collectors.toList());
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheCallRetried() {
        String oldAccess = PreferenceStore.getAccessToken();
        String oldRefresh = PreferenceStore.getRefreshToken();
        // Ending visit v5002 on the server changes the retried page, so waiting for appointment
        // 5002 to leave the view model shows the retry's response arrived.
        server.endVisit("v5002");

        AppRun.pullToRefresh(AppRun.current(home).requireView());
        AppRun.idleUntil(() -> home.viewModel.appointments.getValue().stream().noneMatch(a -> a.getAthenaAppointmentId() == 5002));

        // First page rejected, one refresh, then the same page again.
        assertEquals(Arrays.asList(PAGE_1, REFRESH, PAGE_1), listCalls());
        assertNotEquals(oldAccess, PreferenceStore.getAccessToken());
        assertNotEquals(oldRefresh, PreferenceStore.getRefreshToken());
        assertTrue(PreferenceStore.getAccessToken().length() > 0);
        AppRun.screenshot(home, "session-refreshed-home");
    }

    @Test
    public void refusedRefreshClearsTheTokensAndOpensQuickStart() {
        // A refresh token the server refuses; the wait below ends when the app has cleared it.
        PreferenceStore.setRefreshToken("revoked-refresh-token");

        AppRun.pullToRefresh(AppRun.current(home).requireView());
        AppRun.idleUntil(() -> PreferenceStore.getRefreshToken().isEmpty());

        // No retry follows a refused refresh, so only two calls appear.
        assertEquals(Arrays.asList(PAGE_1, REFRESH), listCalls());
        assertEquals("", PreferenceStore.getAccessToken());
        Intent quickStart = AppRun.started(QuickStartViewActivity.class);
        assertNotNull(quickStart);
        // Builds the quick start screen from the captured intent only to screenshot it.
        AppRun.screenshot(Robolectric.buildActivity(QuickStartViewActivity.class, quickStart).setup().get(), "session-refused-quick-start");
    }
}
