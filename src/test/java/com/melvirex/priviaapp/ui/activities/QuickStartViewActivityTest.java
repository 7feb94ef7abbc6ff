/*
 * Robolectric tests for the signed-out start screen, run against a stub server and opened through
 * AppRun.quickStart. Button checks click a view and read the next started intent. The feature-flag
 * case restarts the server with a seed edited to turn the sso flag off before the screen opens.
 * The back case seeds stored tokens and analytics state to check that they are reset.
 */
package com.melvirex.priviaapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.analytics.AnalyticsConstants;
import app.analytics.PreferenceStore;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QuickStartViewActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    /**
     * Clicks the view and consumes the intent it started, returning null if the click starts
     * nothing.
     */
    private static Intent click(QuickStartViewActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsScreenOrPage() {
        QuickStartViewActivity activity = AppRun.quickStart();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginWithAthenaImageView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.maintenanceModeTV).getVisibility());

        // Sign-in and forgot-password both open the deep-link activity with a title extra; they
        // differ only in the URL path or fragment.
        Intent signIn = click(activity, R.id.loginWithAthenaImageView);
        assertEquals(PatientDeepLinkActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.getDataString().contains("/fhir_sso/mobile_launch/"));
        assertEquals("Log in", signIn.getStringExtra("title"));

        assertEquals(GuestCardActivity.class.getName(),
                click(activity, R.id.quickCareOptionsViewTV).getComponent().getClassName());

        Intent help = click(activity, R.id.needHelpTV);
        // Help opens the generic fragment host with fragment type 0. The default of -1 makes a
        // missing extra fail the check.
        assertEquals(FragmentActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(0, help.getIntExtra("EXTRA_FRAGMENT_TYPE", -1));

        Intent forgot = click(activity, R.id.forgotPasswordTV);
        assertEquals(PatientDeepLinkActivity.class.getName(), forgot.getComponent().getClassName());
        assertTrue(forgot.getDataString().endsWith("#signin/athena-forgot-password"));
        assertEquals("Forgot password", forgot.getStringExtra("title"));
    }

    @Test
    public void signInOffShowsTheMaintenanceText() {
        // The seed's features object is edited before the restart, so the flag the screen reads is
        // false.
        AppRun.restart(seed -> seed.getAsJsonObject("features").addProperty("mobile_lwa_sso", false));

        QuickStartViewActivity activity = AppRun.quickStart();
        assertFalse(AnalyticsConstants.features.getMobileLwaSso());
        // With sign-in off, its image and forgot-password become INVISIBLE and keep their space,
        // while the maintenance text and help are shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loginWithAthenaImageView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.forgotPasswordTV).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.maintenanceModeTV).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.needHelpTV).getVisibility());
    }

    @Test
    public void backClearsTheSessionAndCloses() {
        StubServer.TokenPair tokens = server.signIn("alex");
        PreferenceStore.setAccessToken(tokens.accessToken);
        PreferenceStore.setRefreshToken(tokens.refreshToken);
        AnalyticsConstants.athenaPortalThirdpartyUserId = "portal-7001";
        AnalyticsConstants.selectedPermissionIndex = 1;
        QuickStartViewActivity activity = AppRun.quickStart();

        // Back clears both tokens to empty strings, resets the portal user id to NA and the
        // permission index to 0, then finishes the activity.
        activity.onBackPressed();

        assertEquals("", PreferenceStore.getAccessToken());
        assertEquals("", PreferenceStore.getRefreshToken());
        assertEquals("NA", AnalyticsConstants.athenaPortalThirdpartyUserId);
        assertEquals(0, AnalyticsConstants.selectedPermissionIndex);
        assertTrue(activity.isFinishing());
    }
}
