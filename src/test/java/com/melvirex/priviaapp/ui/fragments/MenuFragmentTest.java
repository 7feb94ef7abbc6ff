/*
 * Checks the signed-in home's Menu tab through SignedInHome helpers, against a StubServer started
 * fresh for each test. The sign-out row at position 5 must send one logout request, empty both
 * stored tokens and start QuickStartViewActivity. That outcome is required both with the sign-in
 * server and after the server is replaced. The third test pins the six row titles, where each row
 * leads, and the three legal sub-rows, and checks that none of this sends a logout.
 */
package com.melvirex.priviaapp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Menu;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;
import com.melvirex.priviaapp.ui.activities.QuickStartViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.adapter.MenuAdapter;
import app.analytics.PreferenceStore;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuFragmentTest {
    /**
     * Reassigned by AppRun.restart in one test, so request counts always read the server that is
     * current at that point.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // A new server per test, so request counts start from nothing.
        server = AppRun.start();
    }

    @Test
    public void signOutTellsTheServerClearsTheTokensAndOpensQuickStart() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        SignedInHome.openMenu(home);
        AppRun.screenshot(home, "job15_menu");

        SignedInHome.tapRow(home, 5);
        // Sign-out ends the home activity, so waiting for isFinishing guarantees the logout
        // request and the token clearing have already happened.
        AppRun.idleUntil(home::isFinishing);

        assertEquals(1, AppRun.count(server, "POST /api/external/mobile/logout"));
        assertSignedOut();
    }

    @Test
    public void signOutRefusedByTheServerStillSignsOut() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        // Swaps in a server whose seed callback adds nothing after sign-in. The assertions below
        // require the same local sign-out anyway.
        server = AppRun.restart(seed -> { });
        SignedInHome.openMenu(home);

        SignedInHome.tapRow(home, 5);
        AppRun.idleUntil(home::isFinishing);

        assertEquals(1, AppRun.count(server, "POST /api/external/mobile/logout"));
        assertSignedOut();
    }

    @Test
    public void mainAndLegalRowsLeadToTheirScreensAndPages() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        // This order fixes the positions used below: 0 Account, 1 Contact us, 2 Language services,
        // 3 legal, 4 Bill pay, 5 Sign out.
        assertEquals(Arrays.asList("Account", "Contact us", "Language services", "Privacy policy and legal", "Bill pay", "Sign out"),
                titles(SignedInHome.openMenu(home)));

        assertTrue(SignedInHome.tapRow(home, 0) instanceof AccountSettingsFragment);
        // Each tap navigates away from the menu, and tapRow reads the recycler of the current
        // fragment, so the Menu tab is reselected before every tap.
        SignedInHome.openMenu(home);
        assertTrue(SignedInHome.tapRow(home, 1) instanceof ContactUsFragment);
        SignedInHome.openMenu(home);
        assertEquals(home.getString(R.string.language_services_url), pageUrl(SignedInHome.tapRow(home, 2)));
        SignedInHome.openMenu(home);
        assertEquals(home.getString(R.string.bill_pay_url), pageUrl(SignedInHome.tapRow(home, 4)));

        String[] legalUrls = {home.getString(R.string.terms_of_use_url), home.getString(R.string.privacy_policy_url),
                home.getString(R.string.hipaa_privacy_url)};
        // Pass i re-enters the legal sub-menu and taps sub-row i, which must load legalUrls[i].
        // For example, i = 2 expects the HIPAA notice URL.
        for (int row = 0; row < legalUrls.length; row++) {
            SignedInHome.openMenu(home);
            MenuFragment legal = SignedInHome.tapRow(home, 3);
            assertEquals(Arrays.asList("Terms of use", "Privacy policy", "HIPAA privacy notice"), titles(legal));
            assertEquals(legalUrls[row], pageUrl(SignedInHome.tapRow(home, row)));
        }
        // Browsing every non-sign-out row must not trigger a logout.
        assertEquals(0, AppRun.count(server, "POST /api/external/mobile/logout"));
    }

    /**
     * The tokens must be emptied to "" rather than null. getNextStartedActivity takes the next
     * queued intent, so it must be the QuickStart one.
     */
    private static void assertSignedOut() {
        assertEquals("", PreferenceStore.getAccessToken());
        assertEquals("", PreferenceStore.getRefreshToken());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuickStartViewActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Reads titles straight from the adapter's items, so rows that are off screen and not laid out
     * are still counted.
     */
    private static List<String> titles(MenuFragment menu) {
        RecyclerView rows = menu.requireView().findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        for (Menu row : ((MenuAdapter) rows.getAdapter()).items) {
            titles.add(row.getTitle());
        }
        return titles;
    }

    /**
     * Returns the last URL the WebView shadow recorded as loaded, so it shows which page a row
     * opened without any network access.
     */
    private static String pageUrl(BrowserFragment page) {
        WebView webView = page.requireView().findViewById(R.id.webview);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
