/*
 * Selecting the fourth bottom tab shows the health view, and tapping its sign-in image starts an
 * implicit ACTION_VIEW intent with no component. The intent's HTTPS address is an OAuth2 authorize
 * path whose scope begins with openid.
 */
package com.melvirex.priviaapp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 14: the Health tab opens the health record's sign-in page in the external browser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HealthViewFragmentTest {

    @Test
    public void healthRecordOpensInTheExternalBrowser() {
        NewHomeActivity home = AppRun.signIn(AppRun.start(), "jamie");
        home.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.page_4);
        HealthViewFragment health = (HealthViewFragment) AppRun.current(home);
        AppRun.screenshot(home, "health");

        AppRun.click(health.requireView().findViewById(R.id.loginWithAthenaImageView));
        // Robolectric records the intent instead of launching a browser; this returns the first
        // start not yet read.
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(null, browser.getComponent());
        Uri page = browser.getData();
        assertEquals("https", page.getScheme());
        assertEquals("/oauth2/v1/authorize", page.getPath());
        // Only the scope's prefix is checked, so other scopes may follow openid.
        assertTrue(page.getQueryParameter("scope").startsWith("openid"));
    }
}
