/*
 * Robolectric tests of two App behaviours against the stub server. Bringing the app back after
 * more than 15 minutes in the background signs the user out and opens quick start, unless an
 * upload or sync is running. Screen-reader use is reported to analytics only once. setUp starts
 * the server and takes the App instance, and backgroundFor drives the two lifecycle handlers with
 * a backdated gap between them. The AppConfig flags the tests set are static, so they are reset in
 * a finally block.
 */
package com.melvirex.priviaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Bundle;
import android.view.accessibility.AccessibilityManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvirex.priviaapp.ui.activities.QuickStartViewActivity;

import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.analytics.AppConfig;
import app.analytics.PreferenceStore;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
    private StubServer server;
    private App app;

    @Before
    public void setUp() {
        server = AppRun.start();
        app = (App) RuntimeEnvironment.getApplication();
    }

    private static Date minutesAgo(int minutes) {
        // The long literal keeps the product in long arithmetic; for 16 minutes that is 960,000 ms
        // before now.
        return new Date(new Date().getTime() - minutes * 60_000L);
    }

    /**
     * Stopped, then started again `minutes` later: the two handlers the process lifecycle calls (this host creates
     * no manifest providers, so ProcessLifecycleOwner is not set up, and one JVM holds the App of every test).
     */
    private void backgroundFor(int minutes) {
        app.onAppBackgrounded();
        // Set between the two calls so the gap onAppForegrounded measures is the requested minutes
        // rather than the near-zero real gap.
        AppConfig.lastBackgroundedAt = minutesAgo(minutes);
        app.onAppForegrounded();
    }

    @Test
    public void backInTheForegroundAfter15MinutesOpensQuickStartUnlessSyncingOrUploading() {
        AppRun.signIn(server, "alex");
        try {
            // Three foregroundings that must not sign out: 1 minute is under the limit, and the
            // two 16-minute gaps each have an upload or a sync flagged.
            backgroundFor(1);
            AppConfig.isUploading = true;
            backgroundFor(16);
            AppConfig.isUploading = false;
            AppConfig.isSyncing = true;
            backgroundFor(16);
            AppConfig.isSyncing = false;
            assertTrue(PreferenceStore.getAccessToken().length() > 0);
            assertNull(AppRun.started(QuickStartViewActivity.class));

            // Only this fourth return, with 16 minutes past the limit and both flags off, is
            // expected to clear both tokens and start quick start.
            backgroundFor(16);
            assertEquals("", PreferenceStore.getAccessToken());
            assertEquals("", PreferenceStore.getRefreshToken());
            assertNotNull(AppRun.started(QuickStartViewActivity.class));
        } finally {
            // The flags are static and outlive this test, so they are cleared even when an
            // assertion above fails.
            AppConfig.isUploading = false;
            AppConfig.isSyncing = false;
        }
    }

    /**
     * Counts every logged "interaction" event whose Accessibility parameter is "Screen Reader".
     * Callers compare counts against a baseline, because the log may already hold events from
     * earlier tests.
     */
    private static int screenReaderReports() {
        int n = 0;
        for (FirebaseAnalytics.LoggedEvent e : App.firebaseAnalytics.getLoggedEvents()) {
            Bundle p = e.params;
            if (e.name.equals("interaction") && "Screen Reader".equals(p.getString("Accessibility"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void screenReaderUseIsReportedOnce() {
        int before = screenReaderReports();
        // With no accessibility service enabled, onCreate must log nothing.
        app.onCreate();
        assertEquals(before, screenReaderReports());

        AccessibilityManager am = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        AccessibilityServiceInfo spoken = new AccessibilityServiceInfo();
        spoken.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        // Enabling the manager and listing one service with spoken feedback is the state this test
        // treats as a screen reader being on.
        shadowOf(am).setEnabled(true);
        shadowOf(am).setEnabledAccessibilityServiceList(Collections.singletonList(spoken));
        app.onCreate();
        assertEquals(before + 1, screenReaderReports());
        // A further onCreate with the same state must not add a second report, so the count stays
        // at before + 1.
        app.onCreate();
        assertEquals(before + 1, screenReaderReports());
    }
}
