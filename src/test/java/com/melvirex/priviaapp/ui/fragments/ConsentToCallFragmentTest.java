package com.melvirex.priviaapp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.TextView;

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
    private static final String UPDATE = "PATCH /api/external/mobile/update_member";

    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    @Test
    public void savedConsentReachesTheServerAndTheSavedNoticeShows() {
        NewHomeActivity home = SignedInHome.signIn(server, "alex");
        ConsentToCallFragment consent = SignedInHome.tap(SignedInHome.openAccount(home), R.id.consentToCallTV);
        assertEquals(List.of("Consent to call", "Yes", "Consent to text", "No"), answers(home));

        EditConsentToCallFragment edit = SignedInHome.tap(consent, R.id.consentToTextLayout);
        assertTrue(radio(edit, R.id.consentToCallYesRadioButton).isChecked());
        assertTrue(radio(edit, R.id.consentToTextNoRadioButton).isChecked());
        radio(edit, R.id.consentToTextYesRadioButton).performClick();
        SignedInHome.tap(home, R.id.actionBarEndTV);
        AppRun.idleUntil(() -> SignedInHome.count(server, "GET /api/external/mobile/member_info") == 2
                && Boolean.TRUE.equals(home.viewModel.memberInfo.getValue().getConsentToText()));

        SignedInHome.settle();
        assertTrue(server.memberInfo("tp-1001").get("consent_to_text").getAsBoolean());
        assertTrue(server.memberInfo("tp-1001").get("consent_to_call").getAsBoolean());
        assertTrue(SignedInHome.current(home) instanceof ConsentToCallFragment);
        AppRun.screenshot(home, "job18_consent_saved");
        assertEquals(List.of("Consent to call", "Yes", "Consent to text", "Yes"), answers(home));
        assertTrue(AppRun.visibleTexts(home).contains(home.getString(R.string.details_have_been_saved)));
    }

    @Test
    public void withoutAMobileNumberSavingLeadsToTheProfileEditor() {
        NewHomeActivity home = SignedInHome.signIn(server, "jamie");
        ConsentToCallFragment consent = SignedInHome.tap(SignedInHome.openAccount(home), R.id.consentToCallTV);
        EditConsentToCallFragment edit = SignedInHome.tap(consent, R.id.consentToCallLayout);
        radio(edit, R.id.consentToCallYesRadioButton).performClick();

        SignedInHome.tap(home, R.id.actionBarEndTV);
        AlertDialog alert = SignedInHome.dialog();
        assertEquals(home.getString(R.string.alert_mobile_not_configured), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(SignedInHome.current(home) instanceof EditConsentToCallFragment);

        SignedInHome.tap(home, R.id.actionBarEndTV);
        SignedInHome.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(SignedInHome.current(home) instanceof EditProfileFragment);
        assertEquals(0, SignedInHome.count(server, UPDATE));
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst() {
        NewHomeActivity home = SignedInHome.signIn(server, "alex");
        ConsentToCallFragment consent = SignedInHome.tap(SignedInHome.openAccount(home), R.id.consentToCallTV);
        SignedInHome.tap(consent, R.id.consentToCallLayout);
        home.onBackPressed();
        assertNull(SignedInHome.dialog());
        consent = SignedInHome.current(home);

        EditConsentToCallFragment edit = SignedInHome.tap(consent, R.id.consentToCallLayout);
        radio(edit, R.id.consentToCallNoRadioButton).performClick();
        SignedInHome.tap(home, R.id.actionBarStartTV);
        AlertDialog ask = SignedInHome.dialog();
        assertEquals(home.getString(R.string.alert_changes_not_saved), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(SignedInHome.current(home) instanceof EditConsentToCallFragment);
        assertFalse(radio(edit, R.id.consentToCallYesRadioButton).isChecked());

        home.onBackPressed();
        SignedInHome.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(SignedInHome.current(home) instanceof ConsentToCallFragment);
        assertEquals(0, SignedInHome.count(server, UPDATE));
        assertTrue(server.memberInfo("tp-1001").get("consent_to_call").getAsBoolean());
    }

    private static List<String> answers(NewHomeActivity home) {
        List<String> texts = AppRun.visibleTexts(home);
        int first = texts.indexOf("Consent to call");
        return texts.subList(first, first + 4);
    }

    private static RadioButton radio(EditConsentToCallFragment edit, int id) {
        return edit.requireView().findViewById(id);
    }
}
