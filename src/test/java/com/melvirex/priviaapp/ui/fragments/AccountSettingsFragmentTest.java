/*
 * Checks the account settings screen of a signed-in home: which of its card-on-file, insurance and
 * consent rows show, where each row leads, and what the patient spinner changes. The first test
 * walks each row and back, then switches the spinner to the second member and back, using the
 * member_info request count to tell a switch served without a new request from one that reloads.
 * The second test turns the three feature flags off in the seed and expects all three rows hidden.
 */
package com.melvirex.priviaapp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.analytics.AnalyticsConstants;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSettingsFragmentTest {
    /**
     * Request line for the member info fetch, used with AppRun.count to tell whether a member
     * switch reached the server.
     */
    private static final String MEMBER_INFO = "GET /api/external/mobile/member_info";

    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void rowsLeadOnAndThePatientSpinnerSwitchesTheMember() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        AccountSettingsFragment account = SignedInHome.openAccount(home);
        AppRun.screenshot(home, "job16_account");
        // Under the default seed all three rows show for the first member.
        assertRows(account, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        assertTrue(AppRun.tap(account, R.id.yourProfileTV) instanceof ProfileFragment);
        // Each back press returns to account settings, so the current fragment is looked up again
        // before the next tap.
        home.onBackPressed();
        assertTrue(AppRun.tap(AppRun.current(home), R.id.consentToCallTV) instanceof ConsentToCallFragment);
        home.onBackPressed();
        assertTrue(AppRun.tap(AppRun.current(home), R.id.yourInsuranceTV) instanceof InsuranceOverviewFragment);
        home.onBackPressed();
        assertTrue(AppRun.tap(AppRun.current(home), R.id.privacyPolicyAndLegalTV) instanceof MenuFragment);
        home.onBackPressed();

        account = AppRun.current(home);
        Spinner spinner = account.requireView().findViewById(R.id.userNameSpinner);
        assertEquals("Alex Rivera", spinner.getSelectedItem().toString());
        // Counted before the switch so the later check can show that selecting the second member
        // makes no new member info request.
        long loads = AppRun.count(server, MEMBER_INFO);
        spinner.setSelection(1);
        AppRun.current(home);

        assertEquals("Jamie Rivera", spinner.getSelectedItem().toString());
        // Selecting index 1 updates the shared analytics globals to the chosen member's permission
        // index and third-party id.
        assertEquals(1, AnalyticsConstants.selectedPermissionIndex);
        assertEquals("tp-1002", AnalyticsConstants.thirdPartyId);
        // For the second member only the card row stays visible; insurance and consent are hidden.
        assertRows(account, View.VISIBLE, View.GONE, View.GONE);
        assertEquals(loads, AppRun.count(server, MEMBER_INFO));
        ProfileFragment profile = AppRun.tap(account, R.id.yourProfileTV);
        assertTrue(AppRun.visibleTexts(home).contains("Jamie Rivera"));
        // The profile opened for the second member shows that member's name and hides its
        // restricted bill-pay views.
        assertEquals(View.GONE, profile.requireView().findViewById(R.id.billPayUserRestrictedViews).getVisibility());
        home.onBackPressed();

        account = AppRun.current(home);
        spinner = account.requireView().findViewById(R.id.userNameSpinner);
        spinner.setSelection(0);
        // Switching back to the first member waits until two member info requests for tp-1001 are
        // logged and the view model holds member info again, and only then are the rows checked.
        AppRun.idleUntil(() -> AppRun.count(server, MEMBER_INFO + "?third_party_id=tp-1001") == 2 && home.viewModel.memberInfo.getValue() != null);
        assertEquals("tp-1001", AnalyticsConstants.thirdPartyId);
        assertRows(account, View.VISIBLE, View.VISIBLE, View.VISIBLE);
    }

    @Test
    public void flagsOffHideTheCardInsuranceAndConsentRows() {
        server = AppRun.restart(seed -> {
            // Each of the three flags is set on the features object of the seed before sign-in, so
            // the screen sees them from the start.
            seed.getAsJsonObject("features").addProperty("mobile_card_on_file_enabled", false);
            seed.getAsJsonObject("features").addProperty("patient_insurance_enabled", false);
            seed.getAsJsonObject("features").addProperty("consent_to_call_or_text_enabled", false);
        });
        NewHomeActivity home = AppRun.signIn(server, "alex");
        AccountSettingsFragment account = SignedInHome.openAccount(home);

        assertRows(account, View.GONE, View.GONE, View.GONE);
        ProfileFragment profile = AppRun.tap(account, R.id.yourProfileTV);
        // With these flags off the profile also hides the mobile phone row.
        assertEquals(View.GONE, profile.requireView().findViewById(R.id.mobilePhoneTV).getVisibility());
    }

    private static void assertRows(AccountSettingsFragment account, int card, int insurance, int consent) {
        // Runs pending data binding first so the visibilities read below reflect the latest bound
        // state rather than a stale one.
        account.viewDataBinding.executePendingBindings();
        assertEquals(card, account.requireView().findViewById(R.id.cardOnFileTV).getVisibility());
        assertEquals(insurance, account.requireView().findViewById(R.id.yourInsuranceTV).getVisibility());
        assertEquals(consent, account.requireView().findViewById(R.id.consentToCallTV).getVisibility());
    }
}
