/*
 * Robolectric tests for the launch screen's flag fetch and its one-second delayed routing, run
 * against a stub server. Routing depends on the onboarding flag, the stored tokens, AppConfig's
 * auth times and its pending-redirect flag. The fetch fills AnalyticsConstants and stores the
 * minimum supported version in preferences.
 */
package com.melvirex.priviaapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.network.model.TableSpaces;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.analytics.AnalyticsConstants;
import app.analytics.AppConfig;
import app.analytics.PreferenceStore;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    /**
     * Peeks rather than gets before the delay, so the check consumes nothing. After one second it
     * requires exactly one start and a finishing splash, and returns that class name.
     */
    private static String routeAfterDelay(SplashActivity splash) {
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstRunStoresTheFetchedFlagsAndOpensOnboardingAfterOneSecond() {
        SplashActivity splash = AppRun.splash();

        // These results are read as soon as AppRun.splash returns, before the one-second delay has
        // run.
        assertTrue(server.requests().contains("GET /api/external/mobile/index"));
        assertTrue(AnalyticsConstants.features.getMobileLwaSso());
        assertTrue(AnalyticsConstants.features.getPatientAppointmentCancellationEnabled());
        List<String> practices = new ArrayList<>();
        for (TableSpaces space : AnalyticsConstants.tableSpaces) {
            practices.add(space.getAthenaContextId() + " " + space.getAthenaContextDisplayName());
        }
        assertEquals(List.of("1 North Valley Practice", "2 Riverside Medical Group"), practices);
        assertEquals(7, PreferenceStore.prefs.getInt("MIN_SUPPORTED_VERSION", 0));

        assertEquals(OnBoardingActivity.class.getName(), routeAfterDelay(splash));
    }

    @Test
    public void routesToQuickStartWithoutASignInAndHomeWithOne() {
        // Onboarding is marked done, so the route depends only on sign-in state.
        PreferenceStore.prefs.edit().putBoolean("CAN_SHOW_ON_BOARDING_SCREENS", false).commit();
        assertEquals(QuickStartViewActivity.class.getName(), routeAfterDelay(AppRun.splash()));

        StubServer.TokenPair tokens = server.signIn("alex");
        PreferenceStore.setAccessToken(tokens.accessToken);
        PreferenceStore.setRefreshToken(tokens.refreshToken);
        // Tokens alone, with no auth times saved, route to quick start and clear the access token.
        assertEquals(QuickStartViewActivity.class.getName(), routeAfterDelay(AppRun.splash()));
        assertEquals("", PreferenceStore.getAccessToken());

        PreferenceStore.setAccessToken(tokens.accessToken);
        PreferenceStore.setRefreshToken(tokens.refreshToken);
        // Saving auth times alongside the tokens routes home and keeps the access token.
        AppConfig.authDate = new Date();
        AppConfig.authTime = new Date();
        AppConfig.persist();
        assertEquals(NewHomeActivity.class.getName(), routeAfterDelay(AppRun.splash()));
        assertEquals(tokens.accessToken, PreferenceStore.getAccessToken());

        // A pending redirect overrides a valid sign-in: the route goes to quick start and the
        // refresh token is cleared.
        AppConfig.pendingRedirect = true;
        assertEquals(QuickStartViewActivity.class.getName(), routeAfterDelay(AppRun.splash()));
        assertEquals("", PreferenceStore.getRefreshToken());
    }

    @Test
    public void aFailedFetchStillRoutesAfterTheDelay() {
        // With the server stopped the fetch fails, so features and table spaces stay null, yet the
        // first-run route to onboarding still happens.
        server.stop();
        SplashActivity splash = AppRun.splash();

        assertNull(AnalyticsConstants.features);
        assertNull(AnalyticsConstants.tableSpaces);
        assertEquals(OnBoardingActivity.class.getName(), routeAfterDelay(splash));
    }
}
