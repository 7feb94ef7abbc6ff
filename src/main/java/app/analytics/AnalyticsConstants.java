package app.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvirex.priviaapp.App;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Features;
import com.melvirex.priviaapp.network.model.Permission;
import com.melvirex.priviaapp.network.model.TableSpaces;

import org.jetbrains.anko.AndroidDialogsKt;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Session state shared by the screens and the mappers, and the helpers they call. Every member is
 * static; INSTANCE only serves callers that go through an instance.
 */
public final class AnalyticsConstants {
    public static final AnalyticsConstants INSTANCE = new AnalyticsConstants();

    /**
     * Permissions read from the access token at sign-in, one per member the user may act for.
     */
    public static ArrayList<Permission> permissions;
    /**
     * Index into permissions for the member being viewed. clearSession resets it to 0, and it can
     * be past the end of the list, so readers check it against the count first.
     */
    public static int selectedPermissionIndex;
    /**
     * third_party_id of the selected member, sent with every member call.
     */
    public static String thirdPartyId = "";
    public static String patientId = "";
    /**
     * "NA" is sent in analytics events while no portal user is known; SessionManager.clearSession
     * restores it.
     */
    public static String athenaPortalThirdpartyUserId = "NA";
    public static String athenaPortalEmail = "";
    public static String selectedPatientName;
    public static String selectedVisitId;
    public static String quickStartVisitId;
    public static Features features;
    public static List<TableSpaces> tableSpaces;
    public static String avatarPath;
    /**
     * Cookies of the account host captured at sign-in, as one "; " separated header value.
     */
    public static String cookieHeader = "";
    public static Object clickHandler;

    private AnalyticsConstants() {
    }

    public static boolean isNetworkAvailable() {
        // A missing connectivity service counts as offline.
        ConnectivityManager manager = (ConnectivityManager) App.InstanceHolder.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Signed in means an access token is stored.
     */
    public static boolean isLoggedIn() {
        // SessionManager.clearSession stores an empty token, which reads as signed out here.
        return PreferenceStore.getAccessToken().length() > 0;
    }

    /**
     * Time from now until the given time, parsed with the pattern (Locale.US). In minutes, or in
     * calendar days of the device's zone when inDays is set (0 is today). A time that does not
     * parse throws IllegalArgumentException.
     */
    public static long minutesUntil(String time, String pattern, boolean inDays) {
        Date date;
        try {
            // A new formatter per call, since SimpleDateFormat keeps parse state and cannot be
            // shared across threads.
            date = new SimpleDateFormat(pattern, Locale.US).parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        if (inDays) {
            // Counts calendar days, not 24-hour spans: a time tomorrow at 00:05 gives 1 even when
            // it is only ten minutes away.
            return Days.daysBetween(LocalDate.now(), new LocalDate(date.getTime())).getDays();
        }
        // Truncates toward zero: 90 s ahead gives 1, 90 s ago gives -1. Past times are negative.
        return TimeUnit.MILLISECONDS.toMinutes(date.getTime() - System.currentTimeMillis());
    }

    /**
     * Downloads the image on a background thread and sets it on the main thread; onError runs on
     * the main thread when the image cannot be read.
     */
    public static void loadImage(final Context context, final String url, final ImageView imageView, final Function0<Unit> onError) {
        // Bound to the main looper, so the result reaches the UI thread whatever thread calls
        // this.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // Any status other than 200 counts as a failed load and ends in onError.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream input = connection.getInputStream();
                            // Data that is not a decodable image gives null, which is also treated
                            // as a failure.
                            bitmap = BitmapFactory.decodeStream(input);
                            input.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            imageView.setImageDrawable(new BitmapDrawable(context.getResources(), result));
                        } else if (onError != null) {
                            onError.invoke();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A provider photo that cannot be loaded leaves the view empty rather than showing an earlier
     * row's photo.
     */
    public static void loadImage(Context context, String url, final ImageView imageView, ImageType type) {
        // Every ImageType gets the same handling here.
        loadImage(context, url, imageView, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                imageView.setImageDrawable(null);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * A new empty "JPEG_<timestamp>_*.jpg" in the app's external Pictures folder, which the
     * FileProvider serves.
     */
    public static File createImageFile() throws IOException {
        // The name has second precision only; createTempFile adds a random part, so two files in
        // the same second still differ.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Null when external storage is unavailable; createTempFile then falls back to the system
        // temp directory.
        File storageDir = App.InstanceHolder.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null && !storageDir.exists()) {
            // The result is ignored; if the folder still does not exist, createTempFile throws
            // IOException.
            storageDir.mkdirs();
        }
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * A blocking alert whose button opens the app's store page.
     */
    public static void showUpdateRequired(final Activity activity) {
        // A dialog shown on a finishing activity has no window to attach to, so nothing is shown
        // then.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.update_required_title)
                .setMessage(R.string.update_required_message)
                .setCancelable(false)
                .setPositiveButton(R.string.update, (dialog, which) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()))))
                .show();
    }

    /**
     * Applies freshly fetched features that need a screen: as in PatientDeepLinkActivity, any
     * minimum supported version shows the update-required alert (no version is compared).
     */
    public static void updateFeatures(Activity activity) {
        if (features != null && features.getMinimumSupportedAppVersion() != null) {
            showUpdateRequired(activity);
        }
    }

    /**
     * Offline alert; Retry runs onRetry, Cancel only closes it.
     */
    public static void showNetworkError(Context context, Function0<Unit> onRetry) {
        // DialogAction adds the Retry and Cancel buttons; the caller still gets to retry through
        // onRetry.
        AndroidDialogsKt.alert(context, R.string.bad_network_disconnect, R.string.error, new DialogAction(onRetry)).show();
    }

    public static void logScreenView(Activity activity) {
        Bundle bundle = new Bundle();
        // The simple class name is both screen name and class, so renaming an activity changes its
        // screen name in reports.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, activity.getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getClass().getSimpleName());
        bundle.putString("AthenaPortalThirdpartyUserId", athenaPortalThirdpartyUserId);
        FirebaseAnalytics analytics = App.firebaseAnalytics;
        if (analytics != null) {
            analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
    }
}
