/*
 * Exercises the consent screens reached from the account menu: a summary of call and text consent,
 * and an editor with yes and no radio buttons. Saving sends an update to the stub server and the
 * app fetches member info again; the first test waits for that before it reads the server's stored
 * member and the summary. A login without a mobile number is sent to the profile editor instead of
 * saving. Leaving the editor with unsaved changes raises a confirm dialog. Counting the UPDATE
 * request proves when nothing was sent.
 */
package com.melvirex.priviaapp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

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
public class ConsentToCallFragmentTest {
    /**
     * Method and path as the stub server records them; a count of zero for this key means no save
     * reached the server.
     */
    private static final String UPDATE = "PATCH /api/external/mobile/update_member";

    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void savedConsentReachesTheServerAndTheSavedNoticeShows() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        ConsentToCallFragment consent = AppRun.tap(SignedInHome.openAccount(home), R.id.consentToCallTV);
        // answers reads the four texts that start at the first "Consent to call" label, so labels
        // and answers alternate: call Yes and text No for this login before editing.
        assertEquals(List.of("Consent to call", "Yes", "Consent to text", "No"), answers(home));

        EditConsentToCallFragment edit = AppRun.tap(consent, R.id.consentToTextLayout);
        assertTrue(radio(edit, R.id.consentToCallYesRadioButton).isChecked());
        assertTrue(radio(edit, R.id.consentToTextNoRadioButton).isChecked());
        radio(edit, R.id.consentToTextYesRadioButton).performClick();
        AppRun.tap(home, R.id.actionBarEndTV);
        // Saving brings one more member_info fetch than the one already made; waiting for that
        // count and for the refreshed text consent keeps the assertions below from running before
        // the reply arrives.
        AppRun.idleUntil(() -> AppRun.count(server, "GET /api/external/mobile/member_info") == 2
                && Boolean.TRUE.equals(home.viewModel.memberInfo.getValue().getConsentToText()));

        SignedInHome.settle();
        // tp-1001 is this login's third-party id in the stub data; call consent stays true because
        // only text consent was changed.
        assertTrue(server.memberInfo("tp-1001").get("consent_to_text").getAsBoolean());
        assertTrue(server.memberInfo("tp-1001").get("consent_to_call").getAsBoolean());
        assertTrue(AppRun.current(home) instanceof ConsentToCallFragment);
        AppRun.screenshot(home, "job18_consent_saved");
        assertEquals(List.of("Consent to call", "Yes", "Consent to text", "Yes"), answers(home));
        assertTrue(AppRun.visibleTexts(home).contains(home.getString(R.string.details_have_been_saved)));
        home.onBackPressed();
        assertTrue(AppRun.current(home) instanceof AccountSettingsFragment);
        // Once the summary is closed with Back, no observer may remain on the shared view model's
        // consentLoaded, or a later load would still reach the closed screen.
        assertFalse(home.viewModel.consentLoaded.hasObservers());
    }

    @Test
    public void withoutAMobileNumberSavingLeadsToTheProfileEditor() {
        NewHomeActivity home = AppRun.signIn(server, "jamie");
        ConsentToCallFragment consent = AppRun.tap(SignedInHome.openAccount(home), R.id.consentToCallTV);
        EditConsentToCallFragment edit = AppRun.tap(consent, R.id.consentToCallLayout);
        radio(edit, R.id.consentToCallYesRadioButton).performClick();

        AppRun.tap(home, R.id.actionBarEndTV);
        AlertDialog alert = AppRun.alert();
        // With no mobile number, this alert stops the save before any request is made.
        assertEquals(home.getString(R.string.alert_mobile_not_configured), AppRun.alertMessage());
        // The negative button closes the alert and leaves the editor open with its edits; the
        // second save attempt below takes the positive button to the profile editor.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppRun.current(home) instanceof EditConsentToCallFragment);

        AppRun.tap(home, R.id.actionBarEndTV);
        AppRun.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.current(home) instanceof EditProfileFragment);
        // Neither save attempt sent an update to the server.
        assertEquals(0, AppRun.count(server, UPDATE));
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        ConsentToCallFragment consent = AppRun.tap(SignedInHome.openAccount(home), R.id.consentToCallTV);
        // Opening the editor and going Back without touching a radio button must not raise the
        // unsaved-changes alert.
        AppRun.tap(consent, R.id.consentToCallLayout);
        home.onBackPressed();
        assertNull(AppRun.alert());
        consent = AppRun.current(home);

        EditConsentToCallFragment edit = AppRun.tap(consent, R.id.consentToCallLayout);
        radio(edit, R.id.consentToCallNoRadioButton).performClick();
        AppRun.tap(home, R.id.actionBarStartTV);
        AlertDialog ask = AppRun.alert();
        assertEquals(home.getString(R.string.alert_changes_not_saved), AppRun.alertMessage());
        // Here the positive answer keeps the user in the editor, and the pending No choice stays
        // selected.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.current(home) instanceof EditConsentToCallFragment);
        assertFalse(radio(edit, R.id.consentToCallYesRadioButton).isChecked());

        home.onBackPressed();
        // This time the negative answer discards the change and returns to the summary; the
        // server's stored call consent is still true.
        AppRun.alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppRun.current(home) instanceof ConsentToCallFragment);
        assertEquals(0, AppRun.count(server, UPDATE));
        assertTrue(server.memberInfo("tp-1001").get("consent_to_call").getAsBoolean());
    }

    /**
     * Throws IndexOutOfBoundsException if the label is absent (indexOf gives -1) or if fewer than
     * four texts follow it.
     */
    private static List<String> answers(NewHomeActivity home) {
        List<String> texts = AppRun.visibleTexts(home);
        int first = texts.indexOf("Consent to call");
        return texts.subList(first, first + 4);
    }

    /**
     * Looks the button up in the editor's current view each time, so it always reads that view's
     * checked state.
     */
    private static RadioButton radio(EditConsentToCallFragment edit, int id) {
        return edit.requireView().findViewById(id);
    }
}
