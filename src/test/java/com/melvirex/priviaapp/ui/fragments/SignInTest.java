/*
 * Simulates the sign-in page finishing a URL on the account base and checks what follows. Tokens
 * come from the URL's query, the member permissions and ids come from the access token's payload
 * into AnalyticsConstants, the page finishes and NewHomeActivity starts. Hand-built tokens test
 * which permission is chosen by default. An unreadable token shows a toast and opens nothing, and
 * a URL on another host changes nothing stored.
 */
package com.melvirex.priviaapp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.analytics.AnalyticsConstants;
import app.analytics.PreferenceStore;
import stubserver.StubServer;

/** Job 8: the sign-in page's last URL carries the tokens; BrowserFragment keeps them and opens Home. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private StubServer server;

    @Before
    public void setUp() {
        // A fresh server per test; its seeded member is the one whose ids are asserted below.
        server = AppRun.start();
    }

    @Test
    public void signInStoresTokensReadsIdsAndOpensHome() {
        PatientDeepLinkActivity page = AppRun.signInPage();
        // The server returns the final sign-in URL on the given base, whose query holds both
        // tokens.
        String url = server.signIn("alex", AppRun.accountBaseUrl());
        AppRun.pageFinished(page, url);

        assertEquals(Uri.parse(url).getQueryParameter("access_token"), PreferenceStore.getAccessToken());
        assertEquals(Uri.parse(url).getQueryParameter("refresh_token"), PreferenceStore.getRefreshToken());
        // The seeded token lists two permissions, and the first (index 0) is selected.
        assertEquals(2, AnalyticsConstants.permissions.size());
        assertEquals(0, AnalyticsConstants.selectedPermissionIndex);
        assertEquals("tp-1001", AnalyticsConstants.thirdPartyId);
        assertEquals("1001", AnalyticsConstants.patientId);
        assertEquals("portal-7001", AnalyticsConstants.athenaPortalThirdpartyUserId);
        assertTrue(page.isFinishing());

        NewHomeActivity home = AppRun.next(page);
        // Home loads appointments asynchronously. The requests are checked only once they have
        // been set, and the first page is requested with limit 20.
        AppRun.idleUntil(() -> home.viewModel.appointments.getValue() != null);
        assertTrue(server.requests().contains("GET /api/external/mobile/member_info?third_party_id=tp-1001"));
        assertTrue(server.requests().contains(
                "GET /api/external/mobile/get_member_telemedicine_appointments?third_party_id=tp-1001&page=1&limit=20"));
        assertEquals(20, home.viewModel.appointments.getValue().size());
    }

    @Test
    public void defaultPermissionIsTheSelfEntryElseTheLast() {
        // The SELF entry sits under key "1", after a BILLING entry, so it is chosen over the
        // first: index 1, ids tp-1001 and 1001.
        String selfSecond = "{\"0\":" + permission("tp-1002", "1002", "BILLING") + ",\"1\":" + permission("tp-1001", "1001", "SELF")
                + ",\"athena_portal_third_party_user_id\":\"portal-7001\"}";
        Intent home = capture(token(selfSecond));
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, AnalyticsConstants.selectedPermissionIndex);
        assertEquals("tp-1001", AnalyticsConstants.thirdPartyId);
        assertEquals("1001", AnalyticsConstants.patientId);

        // Neither entry is SELF, so the last one is chosen: index 1 of 2, giving tp-1002 and 1002.
        String noSelf = "{\"0\":" + permission("tp-1001", "1001", "BILLING") + ",\"1\":" + permission("tp-1002", "1002", "PROXY") + "}";
        home = capture(token(noSelf));
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, AnalyticsConstants.permissions.size());
        assertEquals(1, AnalyticsConstants.selectedPermissionIndex);
        assertEquals("tp-1002", AnalyticsConstants.thirdPartyId);
        assertEquals("1002", AnalyticsConstants.patientId);
    }

    @Test
    public void unreadableTokenShowsAuthenticationFailedAndOpensNothing() {
        PatientDeepLinkActivity page = AppRun.signInPage();
        // "not-a-token" has no dot-separated payload segment, so it cannot be read.
        AppRun.pageFinished(page, AppRun.accountBaseUrl() + "/mobile/lwa_mobile_login?access_token=not-a-token&refresh_token=r1");
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        // A failed read leaves the third-party id as an empty string.
        assertEquals("", AnalyticsConstants.thirdPartyId);
        assertTrue(page.isFinishing());

        PatientDeepLinkActivity other = AppRun.signInPage();
        // The same kind of sign-in URL, but on a different host from the account base.
        String elsewhere = server.signIn("alex", "https://pages.example.org");
        AppRun.pageFinished(other, elsewhere);
        // The access token is still the one from the failed first page. This shows that a token
        // which could not be read is still stored, and that the off-base URL stored nothing.
        assertEquals("not-a-token", PreferenceStore.getAccessToken());
        assertNull(shadowOf(other).getNextStartedActivity());
        assertEquals("", AnalyticsConstants.thirdPartyId);
    }

    /**
     * Returns the intent the page started, or null if it started none.
     */
    private static Intent capture(String accessToken) {
        PatientDeepLinkActivity page = AppRun.signInPage();
        AppRun.pageFinished(page, AppRun.accountBaseUrl() + "/mobile/lwa_mobile_login?access_token=" + accessToken + "&refresh_token=r1");
        return shadowOf(page).getNextStartedActivity();
    }

    /**
     * Builds one permission entry; only the ids and the kind vary, and the other fields are fixed.
     */
    private static String permission(String thirdPartyId, String patientId, String kind) {
        return "{\"third_party_id\":\"" + thirdPartyId + "\",\"patient_id\":\"" + patientId + "\",\"permission\":\"" + kind
                + "\",\"first_name\":\"A\",\"last_name\":\"B\",\"department_id\":\"101\"}";
    }

    /**
     * Builds three dot-separated segments: a fixed first segment, the JSON payload
     * base64url-encoded without padding or line wraps, and a fixed last segment.
     */
    private static String token(String memberPermissions) {
        String payload = "{\"sub\":\"x\",\"member_permissions\":" + memberPermissions + "}";
        return "eyJhbGciOiJIUzI1NiJ9." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".c2ln";
    }
}
