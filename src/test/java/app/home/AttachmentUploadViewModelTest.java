/*
 * Checks uploading pictures from the video call's menu. A picked set reaches the visit, and a
 * recreated screen still shows the upload in progress. A wrong type or too much is stopped before
 * any request, and a refused upload shows the failure toast. Gallery serves the picked files,
 * typing and sizing each from its URI alone. pick plays the whole round trip (menu tap, picker
 * intent, a ClipData result and a looper pass), after which the tests read the toast or alert the
 * app showed.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.VisitRun;
import com.melvirex.priviaapp.ui.activities.VideoCallActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AttachmentUploadViewModelTest {
    /**
     * Request line of the upload; the limit test requires that it never appears.
     */
    private static final String UPLOAD = "POST /api/telemedicine/visits/upload_attachments";
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    /** The gallery the picker returns from: content://gallery/<name>?size=<bytes>, typed by the name's extension. */
    public static class Gallery extends AppRun.ReadOnlyProvider {
        @Override
        public String getType(Uri uri) {
            // The last path segment leaves out the query, so "front.jpg?size=2048" gives
            // front.jpg.
            String name = uri.getLastPathSegment();
            String extension = name.substring(name.lastIndexOf('.') + 1);
            // jpg maps to image/jpeg, pdf to application/pdf, and any other extension to
            // image/<extension>; for example, png gives image/png.
            return extension.equals("pdf") ? "application/pdf" : "image/" + (extension.equals("jpg") ? "jpeg" : extension);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            // One row with the display name and the size taken from the size query parameter.
            cursor.addRow(new Object[] {uri.getLastPathSegment(), uri.getQueryParameter("size")});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                File file = File.createTempFile("picked", ".bin");
                file.deleteOnExit();
                // The file holds as many zero bytes as size asks, so the app reads a file of
                // exactly that length.
                Files.write(file.toPath(), new byte[Integer.parseInt(uri.getQueryParameter("size"))]);
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
        }
    }

    @Before
    public void setUp() {
        server = AppRun.start();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // Camera, microphone and storage access are granted before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private VideoCallActivity call(String login) {
        AppRun.signIn(server, login);
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, VisitRun.join(server, 5001)).setup().get();
        // Tests tap the upload item only once it is visible.
        AppRun.idleUntil(() -> shadowOf(call).getOptionsMenu().findItem(R.id.upload_attachment).isVisible());
        return call;
    }

    /** Upload from the menu; the picker answers with these files. */
    private static void pick(VideoCallActivity call, String... files) {
        shadowOf(call).clickMenuItem(R.id.upload_attachment);
        Intent picker = shadowOf(call).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The first file opens the ClipData and each further file is added as an item, so the
        // result carries a clip even for one file.
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://gallery/" + files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.parse("content://gallery/" + files[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(call).receiveResult(picker, Activity.RESULT_OK, data);
        // Runs what the result posted, so an alert about the pick is on show when pick returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String alert() {
        AlertDialog alert = AppRun.alert();
        assertNotNull(alert);
        String text = AppRun.alertMessage();
        // Dismissed so that the next pick's alert is the latest one on show.
        alert.dismiss();
        return text;
    }

    private String toastAfterUpload() {
        // A connected toast can come first, so the wait passes over it to the toast the upload
        // leaves.
        AppRun.idleUntil(() -> ShadowToast.getLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(context.getString(R.string.connected)));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void twoImagesReachTheVisit() {
        VideoCallActivity call = call("alex");
        pick(call, "front.jpg?size=2048", "back.png?size=4096");
        assertEquals(context.getString(R.string.files_uploaded_succesfully), toastAfterUpload());
        // Both picked images are counted by the server for visit v5001.
        assertEquals(2, server.uploadCount("v5001"));
    }

    @Test
    public void afterARotationTheMenuStillShowsTheUploadRunning() {
        AppRun.signIn(server, "alex");
        ActivityController<VideoCallActivity> controller = Robolectric.buildActivity(VideoCallActivity.class, VisitRun.join(server, 5001)).setup();
        // Recreates the activity as a rotation does, before the upload starts.
        controller.recreate();
        VideoCallActivity call = controller.get();
        AppRun.idleUntil(() -> shadowOf(call).getOptionsMenu().findItem(R.id.upload_attachment).isVisible());
        synchronized (server) { // the server answers the upload only once this block is left
            pick(call, "front.jpg?size=2048");
            // While the server's answer is held back, the menu item must show a ProgressBar,
            // proving the recreated screen sees the running upload.
            assertTrue(shadowOf(call).getOptionsMenu().findItem(R.id.upload_attachment).getActionView() instanceof ProgressBar);
        }
        assertEquals(context.getString(R.string.files_uploaded_succesfully), toastAfterUpload());
    }

    @Test
    public void wrongTypeAndOverTheLimitAreNotSent() {
        VideoCallActivity call = call("alex");
        pick(call, "front.jpg?size=2048", "report.pdf?size=2048");
        assertEquals(context.getString(R.string.invalid_format_message), alert());
        // 10 * 1024 * 1024 + 1 is 10,485,761 bytes, one byte over 10 MiB.
        pick(call, "big.jpg?size=" + (10 * 1024 * 1024 + 1));
        assertEquals(context.getString(R.string.upload_files_limit_message), alert());
        // Six one-byte files: only the count can exceed the limit here.
        pick(call, "1.jpg?size=1", "2.jpg?size=1", "3.jpg?size=1", "4.jpg?size=1", "5.jpg?size=1", "6.jpg?size=1");
        assertEquals(context.getString(R.string.upload_files_limit_message), alert());
        assertTrue(server.requests().stream().noneMatch(UPLOAD::equals));
    }

    @Test
    public void refusedUploadShowsTheFailureMessage() {
        // With this login the server receives the upload but counts none for the visit, and the
        // app shows the failure toast.
        VideoCallActivity call = call("jamie");
        pick(call, "front.jpg?size=2048");
        assertEquals(context.getString(R.string.files_uploaded_failure), toastAfterUpload());
        assertTrue(server.requests().contains(UPLOAD));
        assertEquals(0, server.uploadCount("v5001"));
    }
}
