/*
 * Exercises the add insurance screen for the second member, reached from one of the insurance rows
 * of the overview. Setup registers a gallery content provider under the media authority, grants
 * the camera and storage permissions, installs a camera and resets InsuranceRun's file provider
 * roots, so that InsuranceRun can feed card images from gallery picks or camera results. The tests
 * cover a full save with both card images uploaded to the stub server, the permission denial
 * alert, preview and removal of a card, a cancelled capture and a failed pick, subscriber field
 * and date of birth checks, the policy-holder switch, the unsaved-changes prompt and a failed
 * save.
 */
package com.melvirex.priviaapp.ui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddInsuranceFragmentTest {
    /**
     * The three permissions the card photo flow requests together, in this order; the denial test
     * compares the recorded request against this array.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
        Robolectric.setupContentProvider(InsuranceRun.Gallery.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        AppRun.installCamera();
        InsuranceRun.forgetFileProviderRoots();
    }

    @Test
    public void addsInsuranceWithCardPhotosAndTheOverviewThenShowsIt() throws Exception {
        // Opening from the secondary row makes the saved record's sequence number 2, and the
        // uploaded card keys start with 2/.
        AddInsuranceFragment add = InsuranceRun.openAdd(server, "jamie", R.id.secondaryInsuranceTV);
        NewHomeActivity home = (NewHomeActivity) add.requireActivity();
        File front = InsuranceRun.pickFromGallery(add, R.id.frontCardAddOrFileName, "front.jpg");
        File back = InsuranceRun.takePhoto(add, R.id.backCardAddOrFileName, Activity.RESULT_OK);
        InsuranceRun.type(add, R.id.subscriberNameEditText, "Sam Rivera");
        InsuranceRun.type(add, R.id.subscriberDOBEditText, "03/14/1980");

        // The end button of the action bar saves; the test waits for the overview, then advances
        // the main looper 1200 ms before looking for the saved message.
        home.findViewById(R.id.actionBarEndTV).performClick();
        AppRun.idleUntil(() -> AppRun.current(home) instanceof InsuranceOverviewFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

        assertTrue(AppRun.visibleTexts(home).contains(home.getString(R.string.insurance_saved)));
        // The stub server keeps records per third-party id; tp-1002 is the second member, and
        // index 0 is the single record saved here.
        JsonObject stored = server.insurance("tp-1002").get(0).getAsJsonObject();
        assertEquals(2, stored.get("sequence_number").getAsInt());
        assertEquals("Sam Rivera", stored.get("insurance_policy_holder").getAsString());
        assertEquals("03/14/1980", stored.get("insurance_policy_holder_dob").getAsString());
        // Typed subscriber details with the policy-holder switch left off are sent with
        // relationship Other.
        assertEquals("Other", stored.get("relationship_to_insured").getAsString());
        Map<String, byte[]> cards = server.insuranceCards("tp-1002");
        // Card uploads are keyed as sequence/side, and their bytes must match the source files
        // exactly.
        assertArrayEquals(Files.readAllBytes(front.toPath()), cards.get("2/front"));
        assertArrayEquals(Files.readAllBytes(back.toPath()), cards.get("2/back"));

        Fragment view = InsuranceRun.tapRow(home, R.id.secondaryInsuranceTV);
        assertTrue(view instanceof ViewInsuranceFragment);
        // The view screen for the secondary row shows its section title, No, the subscriber name
        // and the pending-review card status.
        assertTrue(AppRun.visibleTexts(home).containsAll(Arrays.asList(
                home.getString(R.string.secondary_insurance_information), "No", "Sam Rivera", "Card on file (pending review)")));
    }

    @Test
    public void cardPhotoPermissionsPreviewRemoveAndCancelledPick() {
        // Permissions start denied so that the first tap on a card slot triggers a runtime request
        // instead of a pick.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        AddInsuranceFragment add = InsuranceRun.openAdd(server, "jamie", R.id.primaryInsuranceTV);
        NewHomeActivity home = (NewHomeActivity) add.requireActivity();
        String addImage = home.getString(R.string.add_image);

        AppRun.tap(add, R.id.frontCardAddOrFileName);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // Answering -1, which is PackageManager.PERMISSION_DENIED, for each of the three
        // permissions makes the activity show the denial alert.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1});
        assertEquals(home.getString(R.string.cam_n_storage_permission_denied_alert_message), AppRun.alertMessage());
        // The negative button dismisses the alert; permissions are then granted so the following
        // picks go through.
        AppRun.alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);

        File front = InsuranceRun.pickFromGallery(add, R.id.frontCardAddOrFileName, "card.jpg");
        assertEquals("card.jpg", InsuranceRun.text(add, R.id.frontCardAddOrFileName));
        // A chosen image shows its file name in the slot and makes the remove button beside it
        // visible.
        assertEquals(View.VISIBLE, add.requireView().findViewById(R.id.removeCardFront).getVisibility());

        // Tapping a filled slot opens a preview rather than starting a new pick.
        AppRun.tap(add, R.id.frontCardAddOrFileName);
        Fragment preview = AppRun.current(home);
        assertTrue(preview instanceof PreviewFragment);
        ImageView image = preview.requireView().findViewById(R.id.previewImageView);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The preview shows the picked image at its full 400 by 250 pixel size.
        assertEquals(Arrays.asList(400, 250), Arrays.asList(shown.getWidth(), shown.getHeight()));
        AppRun.screenshot(home, "insurance-card-preview");
        home.onBackPressed();
        // Back from the preview returns to the same fragment instance, with its chosen file name
        // kept.
        assertSame(add, AppRun.current(home));
        assertEquals("card.jpg", InsuranceRun.text(add, R.id.frontCardAddOrFileName));

        AppRun.tap(add, R.id.removeCardFront);
        assertEquals(addImage, InsuranceRun.text(add, R.id.frontCardAddOrFileName));
        assertEquals(View.GONE, add.requireView().findViewById(R.id.removeCardFront).getVisibility());
        // Removing a gallery pick clears the slot but leaves the source file in place, whereas
        // removing a camera photo below deletes the captured file.
        assertTrue(front.exists());

        File photo = InsuranceRun.takePhoto(add, R.id.backCardAddOrFileName, Activity.RESULT_OK);
        assertEquals(photo.getName(), InsuranceRun.text(add, R.id.backCardAddOrFileName));
        AppRun.tap(add, R.id.removeCardBack);
        assertEquals(addImage, InsuranceRun.text(add, R.id.backCardAddOrFileName));
        assertFalse(photo.exists());

        InsuranceRun.pickFromGallery(add, R.id.frontCardAddOrFileName, "card2.jpg");
        // A cancelled capture and a pick of media item 999 both leave the back slot showing the
        // add-image text.
        InsuranceRun.takePhoto(add, R.id.backCardAddOrFileName, Activity.RESULT_CANCELED);
        assertEquals(addImage, InsuranceRun.text(add, R.id.backCardAddOrFileName));
        InsuranceRun.pickFromGallery(add, R.id.backCardAddOrFileName, Uri.parse("content://media/external/images/media/999"));
        assertEquals(addImage, InsuranceRun.text(add, R.id.backCardAddOrFileName));
        InsuranceRun.type(add, R.id.subscriberNameEditText, "Sam Rivera");
        InsuranceRun.type(add, R.id.subscriberDOBEditText, "03/14/1980");
        // With the back card still missing, save shows the all-fields-required alert and no card
        // reaches the server.
        AppRun.click(home.findViewById(R.id.actionBarEndTV));
        assertEquals(home.getString(R.string.error_all_field_are_required_please_update), AppRun.alertMessage());
        assertTrue(server.insuranceCards("tp-1002").isEmpty());
    }

    @Test
    public void subscriberFieldsAndDateOfBirthCheck() {
        AddInsuranceFragment add = InsuranceRun.openAdd(server, "jamie", R.id.tertiaryInsuranceTV);
        NewHomeActivity home = (NewHomeActivity) add.requireActivity();
        InsuranceRun.pickFromGallery(add, R.id.frontCardAddOrFileName, "front.jpg");
        InsuranceRun.pickFromGallery(add, R.id.backCardAddOrFileName, "back.jpg");
        TextView name = add.requireView().findViewById(R.id.subscriberNameEditText);
        TextView dob = add.requireView().findViewById(R.id.subscriberDOBEditText);

        // Saving with both subscriber fields empty sets an error on each field instead of showing
        // an alert.
        AppRun.click(home.findViewById(R.id.actionBarEndTV));
        assertEquals(home.getString(R.string.error_subscriber_name_required), String.valueOf(name.getError()));
        assertEquals(home.getString(R.string.error_date_of_birth_required), String.valueOf(dob.getError()));

        InsuranceRun.type(add, R.id.subscriberNameEditText, "Sam Rivera");
        // February 30 does not exist, so the field gets the invalid-date error as soon as it is
        // typed, and a save sends nothing.
        InsuranceRun.type(add, R.id.subscriberDOBEditText, "02/30/2000");
        assertEquals(home.getString(R.string.enter_valid_date_of_birth), String.valueOf(dob.getError()));
        AppRun.click(home.findViewById(R.id.actionBarEndTV));
        assertTrue(server.insurance("tp-1002").isEmpty());

        // 2000 is a leap year, so 02/29/2000 is valid and the error is cleared.
        InsuranceRun.type(add, R.id.subscriberDOBEditText, "02/29/2000");
        assertNull(dob.getError());
        home.findViewById(R.id.actionBarEndTV).performClick();
        AppRun.idleUntil(() -> server.insurance("tp-1002").size() == 1);
        JsonObject stored = server.insurance("tp-1002").get(0).getAsJsonObject();
        // Opened from the tertiary row, the record gets sequence number 3, and the date is sent
        // exactly as typed.
        assertEquals(3, stored.get("sequence_number").getAsInt());
        assertEquals("02/29/2000", stored.get("insurance_policy_holder_dob").getAsString());
    }

    @Test
    public void policyHolderSwitchSendsTheMembersNameAndBirthDate() {
        AddInsuranceFragment add = InsuranceRun.openAdd(server, "jamie", R.id.primaryInsuranceTV);
        NewHomeActivity home = (NewHomeActivity) add.requireActivity();
        InsuranceRun.pickFromGallery(add, R.id.frontCardAddOrFileName, "front.jpg");
        InsuranceRun.pickFromGallery(add, R.id.backCardAddOrFileName, "back.jpg");

        // The switch hides the subscriber fields, and the member's own name and birth date are
        // sent instead.
        AppRun.tap(add, R.id.subscriberSwitch);
        assertEquals(View.GONE, add.requireView().findViewById(R.id.subscriberDetails).getVisibility());
        home.findViewById(R.id.actionBarEndTV).performClick();
        AppRun.idleUntil(() -> server.insurance("tp-1002").size() == 1);

        JsonObject stored = server.insurance("tp-1002").get(0).getAsJsonObject();
        assertEquals("Jamie Rivera", stored.get("insurance_policy_holder").getAsString());
        // The member's stored birth date is sent in year-month-day form, unlike the typed
        // month/day/year, and the relationship is Self.
        assertEquals("2014-09-03", stored.get("insurance_policy_holder_dob").getAsString());
        assertEquals("Self", stored.get("relationship_to_insured").getAsString());
    }

    @Test
    public void leavingWithUnsavedChangesAsks() {
        AddInsuranceFragment add = InsuranceRun.openAdd(server, "jamie", R.id.primaryInsuranceTV);
        NewHomeActivity home = (NewHomeActivity) add.requireActivity();
        // Back with nothing changed leaves without a prompt.
        home.onBackPressed();
        assertTrue(AppRun.current(home) instanceof InsuranceOverviewFragment);

        add = (AddInsuranceFragment) InsuranceRun.tapRow(home, R.id.primaryInsuranceTV);
        InsuranceRun.type(add, R.id.subscriberNameEditText, "Sam");
        home.onBackPressed();
        assertEquals(home.getString(R.string.alert_message_insurance_unsaved_changes), AppRun.alertMessage());
        // The positive button keeps the user on the form; the negative one, reached here from the
        // action bar start button, discards and returns to the overview without saving.
        AppRun.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.current(home) instanceof AddInsuranceFragment);

        home.findViewById(R.id.actionBarStartTV).performClick();
        assertEquals(home.getString(R.string.alert_message_insurance_unsaved_changes), AppRun.alertMessage());
        AppRun.alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppRun.current(home) instanceof InsuranceOverviewFragment);
        assertTrue(server.insurance("tp-1002").isEmpty());
    }

    @Test
    public void failedUpdateAsksToTryAgainAndStays() {
        AddInsuranceFragment add = InsuranceRun.openAdd(server, "jamie", R.id.primaryInsuranceTV);
        NewHomeActivity home = (NewHomeActivity) add.requireActivity();
        InsuranceRun.pickFromGallery(add, R.id.frontCardAddOrFileName, "front.jpg");
        InsuranceRun.pickFromGallery(add, R.id.backCardAddOrFileName, "back.jpg");
        AppRun.tap(add, R.id.subscriberSwitch);
        // Stopping the stub server makes the save request fail.
        server.stop();

        home.findViewById(R.id.actionBarEndTV).performClick();
        AppRun.idleUntil(() -> home.getString(R.string.an_error_ocurred_try_again_description).equals(AppRun.alertMessage()));
        assertTrue(AppRun.current(home) instanceof AddInsuranceFragment);
        // After the failure the try-again alert shows, the form stays open and the loader dialog
        // is no longer showing.
        assertFalse(home.getLoaderDialog().isShowing());
    }
}
