/*
 * Tests the guest care-options screen opened from quick start. Each card or dialog link must start
 * PatientDeepLinkActivity with a specific URL and title, then finish the screen. Taps on the card
 * layout itself must keep it open. openClinicDialog taps the second card and finds the dialog by
 * the activity's fragmentTag, which the link tests later expect to be gone.
 */
package com.melvirex.priviaapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestCardActivityTest {

    @Before
    public void setUp() {
        AppRun.start();
    }

    private static DialogFragment openClinicDialog(GuestCardActivity activity) {
        AppRun.click(activity.findViewById(R.id.cardview2));
        // Looked up by the activity's own fragmentTag; the cast and the isShowing check fail the
        // test if the second card opened no dialog.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.fragmentTag);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void findADoctorOpensItsPageAndCloses() {
        GuestCardActivity activity = AppRun.fromQuickStart(R.id.quickCareOptionsViewTV);
        activity.findViewById(R.id.cardview1).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PatientDeepLinkActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://providers.example/", page.getDataString());
        assertEquals("Make an appointment", page.getStringExtra("title"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theClinicDialogsTwoLinksOpenTheirPages() {
        GuestCardActivity activity = AppRun.fromQuickStart(R.id.quickCareOptionsViewTV);
        DialogFragment dialog = openClinicDialog(activity);
        AppRun.click(dialog.getDialog().findViewById(R.id.learMoreTV));
        Intent learnMore = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://care.clinic.example/virtual-clinic/", learnMore.getDataString());
        assertEquals("Virtual Clinic", learnMore.getStringExtra("title"));
        // The default passed is true, so a missing extra fails as well as a true one.
        assertFalse(learnMore.getBooleanExtra("IsActualDeepLink", true));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(activity.fragmentTag));
        assertTrue(activity.isFinishing());

        // A fresh screen, because the first one is already finishing.
        activity = AppRun.fromQuickStart(R.id.quickCareOptionsViewTV);
        dialog = openClinicDialog(activity);
        AppRun.click(dialog.getDialog().findViewById(R.id.patient_intake_button));
        Intent intake = shadowOf(activity).getNextStartedActivity();
        assertEquals(PatientDeepLinkActivity.class.getName(), intake.getComponent().getClassName());
        // Checks only the path and query with contains, leaving the host part of the URL
        // unchecked.
        assertTrue(intake.getDataString().contains("/clinic-virtual-health?intake_point=mobile_android"));
        assertEquals("24/7 Virtual Care", intake.getStringExtra("title"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(activity.fragmentTag));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapOutsideTheCardsCloses() {
        GuestCardActivity activity = AppRun.fromQuickStart(R.id.quickCareOptionsViewTV);
        // A tap on the card layout must not close the screen; only the full layout around it does.
        activity.findViewById(R.id.guestCardLayout).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.fullLayout).performClick();
        assertTrue(activity.isFinishing());
        // Closing this way must start no page.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
