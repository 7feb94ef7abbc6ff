package com.melvirex.priviaapp.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Test support for the insurance screens: the way from Home to the screens, typing, and the system's part in picking
 * a card photo (the camera app's answer, the device's gallery).
 */
final class InsuranceRun {
    private InsuranceRun() {
    }

    /** Home -> Menu tab -> Account -> Your insurance. */
    static InsuranceOverviewFragment openOverview(NewHomeActivity home) {
        AppRun.tap(SignedInHome.openAccount(home), R.id.yourInsuranceTV);
        // The overview comes in after Account's transaction runs, so wait for it rather than
        // reading the current screen at once.
        AppRun.idleUntil(() -> AppRun.current(home) instanceof InsuranceOverviewFragment);
        return AppRun.current(home);
    }

    /** Taps a row of the overview and returns the screen it opens once the insurance list came. */
    static Fragment tapRow(NewHomeActivity home, int rowId) {
        Fragment overview = AppRun.current(home);
        overview.requireView().findViewById(rowId).performClick();
        // The screen must differ from the overview and also have a view, since a screen without a
        // view cannot be read yet.
        AppRun.idleUntil(() -> AppRun.current(home) != overview && AppRun.current(home).getView() != null);
        return AppRun.current(home);
    }

    /** The add screen of the given overview row, for a signed-in login that has no insurance there. */
    static AddInsuranceFragment openAdd(StubServer server, String login, int rowId) {
        NewHomeActivity home = AppRun.signIn(server, login);
        openOverview(home);
        return (AddInsuranceFragment) tapRow(home, rowId);
    }

    static String text(Fragment screen, int viewId) {
        return ((TextView) screen.requireView().findViewById(viewId)).getText().toString();
    }

    /** Types the text over the field's content through the keyboard's connection, as the soft keyboard does. */
    static void type(Fragment screen, int fieldId, String text) {
        EditText field = screen.requireView().findViewById(fieldId);
        // Focus first so the field hands out a keyboard connection.
        field.requestFocus();
        InputConnection connection = field.onCreateInputConnection(new EditorInfo());
        // Selecting the whole content makes commitText replace it; typing "" therefore clears the
        // field.
        connection.setSelection(0, field.length());
        connection.commitText(text, 1);
        // Lets text watchers and posted work run before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A JPEG of the given size written to the file. */
    static File writeImage(File file, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 90, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Picks the option of the image source dialog (0 take photo, 1 gallery, 2 cancel). */
    static void chooseSource(int option) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The option is passed as both the position and the id of the clicked item.
        dialog.getListView().performItemClick(null, option, option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the card's label, chooses the gallery and picks a new image there; returns the image's file. */
    static File pickFromGallery(Fragment add, int labelId, String name) {
        // 800x500 keeps gallery images apart from camera photos, which are 640x400.
        File image = writeImage(new File(add.requireActivity().getCacheDir(), name), 800, 500);
        pickFromGallery(add, labelId, Gallery.add(image));
        return image;
    }

    /** Taps the card's label, chooses the gallery and picks the item of the gallery's content URI. */
    static void pickFromGallery(Fragment add, int labelId, Uri item) {
        AppRun.tap(add, labelId);
        chooseSource(1);
        NewHomeActivity home = (NewHomeActivity) add.requireActivity();
        // The pick is answered with its own intent so the result reaches the request that made it.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the card's label and chooses the camera; the camera app writes its photo into the file the app gave it
     * (resultCode RESULT_OK) or is closed without one. Returns that file.
     */
    static File takePhoto(Fragment add, int labelId, int resultCode) {
        AppRun.tap(add, labelId);
        chooseSource(0);
        NewHomeActivity home = (NewHomeActivity) add.requireActivity();
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the output URI's last segment is used: the photo is taken to sit under that name in
        // the external Pictures directory.
        File photo = new File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // On a cancel nothing is written, so the returned file does not exist.
        if (resultCode == Activity.RESULT_OK) {
            writeImage(photo, 640, 400);
        }
        // The camera answers with no data intent; the photo exists only in the file.
        shadowOf(home).receiveResult(capture.intent, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
        return photo;
    }

    /** FileProvider keeps the roots it read in a static cache, which outlives a test; each test has its own files dir. */
    static void forgetFileProviderRoots() {
        try {
            // sCache is FileProvider's private static field, so it is reached by reflection.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's MediaStore: answers the file path (DATA column) of the images put in its gallery, no row for others. */
    public static class Gallery extends AppRun.ReadOnlyProvider {
        /**
         * Static: images added by one test stay listed for later tests in the same process.
         */
        static final List<File> images = new ArrayList<>();

        static Uri add(File image) {
            images.add(image);
            return Uri.parse("content://media/external/images/media/" + images.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Media id n maps to list index n-1; an id past the list yields an empty cursor, as
            // for an image not in the gallery.
            int index = Integer.parseInt(uri.getLastPathSegment()) - 1;
            if (index >= images.size()) {
                return cursor;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Only the DATA column is filled; every other projected column stays null.
                if (MediaStore.Images.Media.DATA.equals(projection[i])) {
                    row[i] = images.get(index).getAbsolutePath();
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every item reports JPEG, the format writeImage writes.
            return "image/jpeg";
        }
    }
}
