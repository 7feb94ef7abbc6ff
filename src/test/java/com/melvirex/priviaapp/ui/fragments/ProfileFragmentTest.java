/*
 * Drives the profile screen reached from Account and its edit screen, using the same
 * actionBarEndTV control to enter editing and to save. A valid edit must reach the server in
 * normalised form and refresh the displayed profile. Invalid input must show per-field errors and
 * send no update. Clearing the mobile number asks first: declining sends nothing, while confirming
 * saves an empty mobile and sets texting consent to false.
 */
package com.melvirex.priviaapp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileFragmentTest {
    /**
     * Requests are counted by exact string, so this must match the method, path and query exactly,
     * including the third-party id.
     */
    private static final String UPDATE = "PATCH /api/external/mobile/update_member?third_party_id=tp-1001";

    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void editedPhoneAndAddressReachTheServerAndShowOnTheProfile() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        AppRun.tap(SignedInHome.openAccount(home), R.id.yourProfileTV);
        AppRun.screenshot(home, "job17_profile");
        List<String> texts = AppRun.visibleTexts(home);
        // Passing the list as the message shows what was on screen if the check fails. Phones
        // appear formatted, while the server stores digits only (see 174).
        assertTrue(texts.toString(), texts.containsAll(List.of("Alex Rivera", "(703) 555-0112", "(703) 555-0111", "alex.rivera@example.com")));

        // On the profile, actionBarEndTV opens the editor; tapped again at 167 on the editor, it
        // saves.
        EditProfileFragment edit = AppRun.tap(home, R.id.actionBarEndTV);
        type(edit, R.id.homePhoneEditText, "571 555 0199");
        type(edit, R.id.street1EditText, "40 Elm Street");
        type(edit, R.id.zipEditText, "22031");
        AppRun.tap(home, R.id.actionBarEndTV);
        // The wait ends only after a second member_info fetch and once the view model holds the
        // new street, so the checks below read refreshed data.
        AppRun.idleUntil(() -> AppRun.count(server, "GET /api/external/mobile/member_info") == 2
                && "40 Elm Street".equals(home.viewModel.memberInfo.getValue().getHomeAddressStreet()));

        // Gives the saved-details message time to appear before visible texts are read at 179.
        SignedInHome.settle();
        JsonObject saved = server.memberInfo("tp-1001");
        // Typed "571 555 0199" is stored as "5715550199" and shown as "(571) 555-0199".
        assertEquals("5715550199", saved.get("home_phone_number").getAsString());
        // The mobile number was not edited and keeps its seeded value.
        assertEquals("7035550111", saved.get("mobile_phone_number").getAsString());
        assertEquals("40 Elm Street", saved.get("home_address_street").getAsString());
        assertEquals("22031", saved.get("home_address_zip_code").getAsString());
        assertTrue(AppRun.current(home) instanceof ProfileFragment);
        texts = AppRun.visibleTexts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("(571) 555-0199", "(703) 555-0111", home.getString(R.string.details_have_been_saved))));
        // The address is shown as one text that starts with the street and contains the zip.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("40 Elm Street") && t.contains("22031")));
        home.onBackPressed();
        assertTrue(AppRun.current(home) instanceof AccountSettingsFragment);
        // Leaving the profile must remove every observer it put on patientDemographicsLoaded.
        assertFalse(home.viewModel.patientDemographicsLoaded.hasObservers());
    }

    @Test
    public void badPhonesAndAddressAreRefusedBeforeAnyUpdate() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        AppRun.tap(SignedInHome.openAccount(home), R.id.yourProfileTV);
        EditProfileFragment edit = AppRun.tap(home, R.id.actionBarEndTV);

        // First round: empty required fields and a four-digit zip, each with its own message.
        type(edit, R.id.homePhoneEditText, "");
        type(edit, R.id.street1EditText, "");
        type(edit, R.id.zipEditText, "2203");
        AppRun.tap(home, R.id.actionBarEndTV);
        AppRun.screenshot(home, "job17_profile_edit_errors");
        assertError(edit, R.id.homePhoneEditText, R.string.error_home_number_required);
        assertError(edit, R.id.street1EditText, R.string.error_street_required);
        assertError(edit, R.id.zipEditText, R.string.error_zip_must_be_five_digits);

        // Second round: nine home digits fail the length rule, "9115550111" is rejected as
        // invalid, and an empty zip is required.
        type(edit, R.id.homePhoneEditText, "703555011");
        type(edit, R.id.mobilePhoneEditText, "9115550111");
        type(edit, R.id.street1EditText, "12 Oak Lane");
        type(edit, R.id.zipEditText, "");
        AppRun.tap(home, R.id.actionBarEndTV);
        assertError(edit, R.id.homePhoneEditText, R.string.error_number_should_be_ten_digits);
        assertError(edit, R.id.mobilePhoneEditText, R.string.error_invalid_number);
        assertError(edit, R.id.zipEditText, R.string.error_zip_required);

        // Third round: ten digits can still be rejected as invalid ("5555550112"), and an
        // eight-digit mobile fails the length rule.
        type(edit, R.id.homePhoneEditText, "5555550112");
        type(edit, R.id.mobilePhoneEditText, "70355501");
        type(edit, R.id.zipEditText, "22030");
        AppRun.tap(home, R.id.actionBarEndTV);
        assertError(edit, R.id.homePhoneEditText, R.string.error_invalid_number);
        assertError(edit, R.id.mobilePhoneEditText, R.string.error_number_should_be_ten_digits);

        // The condition is already true, so this is only a pass through AppRun's idling before
        // requests are counted.
        AppRun.idleUntil(() -> true);
        assertEquals(0, AppRun.count(server, UPDATE));
        assertTrue(AppRun.current(home) instanceof EditProfileFragment);
    }

    @Test
    public void removingTheMobileAsksFirstAndDeclinesTexts() {
        // Seeds consent_to_text as true for member tp-1001, so the later switch to false proves
        // the removal changed it.
        server = AppRun.restart(seed -> AppRun.member(seed, "tp-1001").getAsJsonObject("member_info").addProperty("consent_to_text", true));
        NewHomeActivity home = AppRun.signIn(server, "alex");
        AppRun.tap(SignedInHome.openAccount(home), R.id.yourProfileTV);
        EditProfileFragment edit = AppRun.tap(home, R.id.actionBarEndTV);
        type(edit, R.id.mobilePhoneEditText, "");

        AppRun.tap(home, R.id.actionBarEndTV);
        AlertDialog ask = AppRun.alert();
        assertEquals(home.getString(R.string.mobile_number_removing_alert), AppRun.alertMessage());
        // Declining the prompt must leave the editor without sending any update.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idleUntil(() -> true);
        assertEquals(0, AppRun.count(server, UPDATE));

        AppRun.tap(home, R.id.actionBarEndTV);
        AppRun.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming saves; the second member_info fetch marks the refresh after the update.
        AppRun.idleUntil(() -> AppRun.count(server, "GET /api/external/mobile/member_info") == 2);
        JsonObject saved = server.memberInfo("tp-1001");
        assertEquals("", saved.get("mobile_phone_number").getAsString());
        assertEquals(false, saved.get("consent_to_text").getAsBoolean());
        // Only the texting consent is dropped; call consent stays true.
        assertEquals(true, saved.get("consent_to_call").getAsBoolean());
    }

    /**
     * Sets text directly, without key events or focus changes.
     */
    private static void type(EditProfileFragment edit, int id, String text) {
        ((TextView) edit.requireView().findViewById(id)).setText(text);
    }

    /**
     * A missing error becomes null, so the assertion fails showing the expected message against
     * null.
     */
    private static void assertError(EditProfileFragment edit, int id, int message) {
        CharSequence error = ((TextView) edit.requireView().findViewById(id)).getError();
        assertEquals(edit.getString(message), error == null ? null : error.toString());
    }
}
