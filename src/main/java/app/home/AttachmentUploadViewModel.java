/*
 * Holds the state for picking and uploading image attachments during a visit, along with flags and
 * a media player used by the call screen. openFilePicker starts a multi-select image picker.
 * buildMimeTypes takes the picker's result Intent and collects the URIs. It checks their count,
 * then each file's type through getFileExtension and size through getFileSize, and wraps the batch
 * in an UploadAction. That action calls uploadFiles, which moves uploadState to IN_PROGRESS and
 * back to CAN_UPLOAD when the mapper reports. The static appContext must be set before any file
 * check, client access or upload, since each of them reads it.
 */
package app.home;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvirex.priviaapp.R;
import app.analytics.AnalyticsConstants;
import app.analytics.CommonUtils;
import com.melvirex.priviaapp.network.PriviaClient;
import com.melvirex.priviaapp.network.mapper.UploadAttachmentMapper;
import com.melvirex.priviaapp.network.model.Visit;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class AttachmentUploadViewModel extends ViewModel {
    /**
     * Observers see IN_PROGRESS only between the start of uploadFiles and the mapper's callback.
     */
    public MutableLiveData<Enum<UploadState>> uploadState = new MutableLiveData<>();
    /**
     * Stays false until FeaturesLoadCallback writes the feature response's upload setting.
     */
    public MutableLiveData<Boolean> canUploadFlag = new MutableLiveData<>();

    // Allowed extensions
    public final String[] allowedExtensions = new String[]{"jpg", "jpeg", "png"};
    // At most 5 files of at most 10 MB each per upload.
    private static final int MAX_FILES = 5;
    private static final int MAX_FILE_SIZE = 10 * 1024 * 1024;

    /**
     * Built on the first getPriviaClient call by PriviaClientProvider, which reads appContext at
     * that moment.
     */
    public final Lazy<PriviaClient> lazyPriviaClient = CommonUtils.lazyValue(PriviaClientProvider.INSTANCE);
    public boolean showCameraOffNotice = true;
    public boolean showMicMutedNotice = true;
    public boolean isDisconnectDialogPending, isEndVisitDialogPending, isVisitLogged, isConnectorCreated, isCallActive, isCameraOffNoticeShown, isMicrophoneMuted;
    public Visit visit;
    public boolean isCameraPrivate, isPermissionDenied;
    /**
     * Static, so it is shared by every instance; getFileSize, getFileExtension,
     * PriviaClientProvider and UploadAction all read it.
     */
    public static Context appContext;
    public MediaPlayer mediaPlayer;
    public String visitEndedBy = "";

    {
        // Starting values let observers get a value at once: uploads are not offered until the
        // feature check allows them, and no upload is running.
        canUploadFlag.setValue(false);
        uploadState.setValue(UploadState.CAN_UPLOAD);
    }

    public enum UploadState {
        IN_PROGRESS,
        CAN_UPLOAD;

        UploadState() {
        }
    }

    /**
     * Returns bytes: a file URI uses File.length, a content URI reads the provider's SIZE column
     * from the first row, and any other scheme gives 0, which passes the size check in
     * buildMimeTypes.
     */
    public final int getFileSize(Uri uri) {
        if (CommonUtils.stringEquals(uri.getScheme(), "file", false)) {
            return (int) new File(uri.getPath() != null ? uri.getPath() : "").length();
        } else if (CommonUtils.stringEquals(uri.getScheme(), "content", false)) {
            // A null projection asks for all columns, so SIZE is among them when the provider
            // supplies it.
            Cursor returnCursor = appContext.getContentResolver().query(uri, null, null, null, null);
            Intrinsics.checkNotNull(returnCursor);
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            // A new cursor sits before the first row, so it must be moved before a value can be
            // read.
            returnCursor.moveToFirst();
            // The size is read as text and parsed below, so a row whose size is null makes
            // parseInt throw.
            String sizeBytes = returnCursor.getString(sizeIndex);
            // Errors while closing are ignored so the size already read is still returned.
            try {
                returnCursor.close();
            } catch (Exception ignored) {
            }

            return Integer.parseInt(sizeBytes);
        }
        return 0;
    }

    /**
     * Returns the extension only for jpg, jpeg or png, compared without case. A content URI maps
     * the provider's MIME type to an extension; other URIs take it from the path. If no extension
     * is found, it returns null with no dialog. An unallowed extension shows the invalid-format
     * dialog and returns null; for example, image/gif gives "gif", which is not in the list, so
     * the dialog shows and null is returned.
     */
    public final String getFileExtension(Uri uri) {
        String fileExtension;

        String scheme = uri.getScheme();
        // A URI with no scheme throws here.
        Intrinsics.checkNotNull(scheme);
        if (Intrinsics.areEqual(scheme, ContentResolver.SCHEME_CONTENT)) {
            ContentResolver contentResolver = appContext.getContentResolver();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            fileExtension = mime.getExtensionFromMimeType(contentResolver.getType(uri));
        } else {
            // The path is rebuilt as a file URI so getFileExtensionFromUrl gets a URL; a missing
            // path becomes "".
            fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath() != null ? uri.getPath() : "")).toString());
        }

        if (fileExtension != null) {
            // Locale.US keeps the lowercase result the same on every device locale.
            String lowerCaseExtension = fileExtension.toLowerCase(Locale.US);
            int index = -1;
            for (int i = 0; i < allowedExtensions.length; ++i) {
                if (Intrinsics.areEqual(lowerCaseExtension, allowedExtensions[i])) {
                    index = i;
                    break;
                }
            }

            boolean isMatching = index >= 0;

            if (!isMatching) {
                CommonUtils.createDialog(appContext, R.string.invalid_format_message, R.string.invalid_format_title, InvalidFormatDialog.INSTANCE).show();
                return null;
            }

            // Returns the extension as found, not lowercased, so "JPG" passes the check and is
            // returned as "JPG".
            return fileExtension;
        }

        return null;
    }

    public final PriviaClient getPriviaClient() {
        return lazyPriviaClient.getValue();
    }

    /**
     * Checks the files picked in the picker: at most MAX_FILES, each a jpg, jpeg or png of at most
     * MAX_FILE_SIZE bytes. A failed check shows its alert and nothing is sent; otherwise the files
     * are uploaded, or, when offline, offered again through the retry of the network alert.
     */
    public final void buildMimeTypes(Activity activity, Intent data) {
        // Several picks come back in ClipData, while a single pick may come only through getData,
        // so ClipData is read first and getData is the fallback.
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); ++i) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            return;
        }
        // For example, six picked images show the limit alert and nothing is sent.
        if (uris.size() > MAX_FILES) {
            CommonUtils.createDialog(activity, R.string.upload_files_limit_message, R.string.upload_files_limit_title, UploadLimitDialog.INSTANCE).show();
            return;
        }
        ArrayList<String> fileTypes = new ArrayList<>();
        // The first failing file ends the method, so one bad file cancels the whole batch.
        for (Uri uri : uris) {
            // A type other than jpg, jpeg or png has already shown the invalid-format alert.
            String extension = getFileExtension(uri);
            if (extension == null) {
                return;
            }
            // The test is strictly greater, so a file of exactly 10,485,760 bytes passes.
            if (getFileSize(uri) > MAX_FILE_SIZE) {
                CommonUtils.createDialog(activity, R.string.upload_files_limit_message, R.string.upload_files_limit_title, UploadLimitDialog.INSTANCE).show();
                return;
            }
            fileTypes.add(extension);
        }
        // fileTypes and uris stay index-aligned, because each URI either adds one extension or
        // ends the method.
        UploadAction upload = new UploadAction(this, fileTypes, uris);
        if (AnalyticsConstants.isNetworkAvailable()) {
            upload.invoke();
        } else {
            AnalyticsConstants.showNetworkError(activity, upload);
        }
    }

    /**
     * The picker's result comes back to the activity under request code 100; its Intent is what
     * buildMimeTypes reads.
     */
    @SuppressWarnings("deprecation")
    public final void openFilePicker(Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, 100);
    }

    public final void playSound(Context context, int resid) {
        try {

            // Each call replaces the field with a new player and does not stop the earlier one;
            // create returns null when the resource can't be played, which the null checks cover.
            mediaPlayer = MediaPlayer.create(context, resid);

            if (mediaPlayer != null) {
                mediaPlayer.start();
            }

            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(ReleasePlayerListener.INSTANCE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * visit must be set before this runs, because its id and advisor name are read. Success and
     * failure both return the state to CAN_UPLOAD, and they differ only in the toast shown.
     */
    @SuppressWarnings("unused")
    public final void uploadFiles(Context ctx, ArrayList<String> attachmentList, ArrayList<Uri> uris) {
        uploadState.setValue(UploadState.IN_PROGRESS);

        UploadAttachmentMapper mapper = new UploadAttachmentMapper();

        mapper.upload(
                ctx,
                attachmentList,
                visit.getVisitId(),
                visit.getAdvisorFullName(),
                uris,
                (sendStatus) -> {
                    if (sendStatus) {
                        uploadState.setValue(UploadState.CAN_UPLOAD);
                        Toast.makeText(ctx, ctx.getString(R.string.files_uploaded_succesfully), Toast.LENGTH_LONG).show();
                    } else {
                        uploadState.setValue(UploadState.CAN_UPLOAD);
                        Toast.makeText(ctx, ctx.getString(R.string.files_uploaded_failure), Toast.LENGTH_LONG).show();
                    }
                    return Unit.INSTANCE;
                });
    }
}
