/*
 * Robolectric tests for the in-app web page activity in both of its uses: a titled page built by
 * createIntent, and browsable visit links resolved through the manifest. Helpers open an activity
 * and idle the main looper, fetch its WebView, and switch the shadow connectivity state.
 * Assertions read the shadow WebView's last loaded URL, its headers, its history calls and its
 * installed clients. The visit-link test checks that intake query parameters are appended exactly
 * once and that a feature-flag fetch reaches the stub server. The other tests cover offline retry,
 * external schemes, file choosing with and without camera permission, downloads and
 * pull-to-refresh.
 */
package com.melvirex.priviaapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.VisitRun;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.analytics.AnalyticsConstants;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PatientDeepLinkActivityTest {
    /**
     * Expected query parameters on visit links. Tests join them with ? when the link has no query
     * and with & when it already has one, as in link + "/step?n=2&" + INTAKE.
     */
    private static final String INTAKE = "intake_point=mobile_android&updated_mobile_app=yes";
    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
    }

    private static PatientDeepLinkActivity open(Intent intent) {
        // setup runs create, start and resume. The extra idle then runs posted work, so the first
        // load has happened before the caller asserts.
        PatientDeepLinkActivity activity = Robolectric.buildActivity(PatientDeepLinkActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static PatientDeepLinkActivity openPage(String url, String title) {
        return open(PatientDeepLinkActivity.createIntent(RuntimeEnvironment.getApplication(), url, title));
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi network as the active one. Offline sets no active
        // network, which is the state the retry-dialog test depends on.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void aPageOpensUnderItsTitleAndBackWalksItsHistoryFirst() {
        // A titled page loads its URL unchanged, with no intake parameters, but still sends the
        // intake point as a header and skips the feature-flag fetch.
        PatientDeepLinkActivity activity = openPage("https://www.patientcare.example/faq/", "Frequently Asked Questions");
        assertTrue(AppRun.visibleTexts(activity).contains("Frequently Asked Questions"));
        WebView web = webView(activity);
        assertEquals("https://www.patientcare.example/faq/", shadowOf(web).getLastLoadedUrl());
        assertEquals("mobile_android", shadowOf(web).getLastAdditionalHttpHeaders().get("telemedicine_intake_point"));
        assertFalse(server.requests().contains("GET /api/external/mobile/index"));

        // With two history entries, the first back press goes back in the WebView and keeps the
        // activity open. The second press calls goBack no more and finishes the activity.
        shadowOf(web).pushEntryToHistory("https://www.patientcare.example/faq/");
        shadowOf(web).pushEntryToHistory("https://www.patientcare.example/faq/billing");
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVisitDeepLinkGetsTheIntakeParametersOnceAndAFlagFetch() {
        String link = "https://secure.health.example/virtual-visits/patients/abc";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving a plain browsable ACTION_VIEW intent proves the manifest routes this link to
        // the activity. The explicit class name is then set so Robolectric builds that same
        // activity.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(PatientDeepLinkActivity.class.getName(), handler.activityInfo.name);
        PatientDeepLinkActivity activity = open(view.setClassName(handler.activityInfo.packageName, handler.activityInfo.name));
        WebView web = webView(activity);
        assertEquals(link + "?" + INTAKE, shadowOf(web).getLastLoadedUrl());
        // The flag fetch completes asynchronously, so the test waits for the stub server to record
        // it.
        AppRun.idleUntil(() -> server.requests().contains("GET /api/external/mobile/index"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A URL that already carries the intake parameters is not intercepted and loads nothing
        // new. A URL without them is intercepted and reloaded with them appended after its own
        // query.
        assertFalse(VisitRun.navigate(activity, link + "?" + INTAKE));
        assertEquals(link + "?" + INTAKE, shadowOf(web).getLastLoadedUrl());
        assertTrue(VisitRun.navigate(activity, link + "/step?n=2"));
        assertEquals(link + "/step?n=2&" + INTAKE, shadowOf(web).getLastLoadedUrl());

        // A new intent whose link already holds the parameters is loaded as given. Once that page
        // finishes and 800 ms pass, the history has been cleared.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link + "?visit=7&" + INTAKE)));
        assertEquals(link + "?visit=7&" + INTAKE, shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, link + "?visit=7&" + INTAKE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        // A later intent for another path on the same host gets the parameters appended after its
        // existing query.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://secure.health.example/clinic-virtual-health?from=sms")));
        assertEquals("https://secure.health.example/clinic-virtual-health?from=sms&" + INTAKE, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTheRetryDialogUntilRetryFindsTheNetwork() {
        // Offline at launch, nothing loads and a retry dialog shows in its place.
        setOnline(false);
        PatientDeepLinkActivity activity = openPage("https://www.patientcare.example/faq/", "FAQ");
        WebView web = webView(activity);
        assertNull(shadowOf(web).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Retry while still offline loads nothing and shows a new dialog, which is why the test
        // compares identity rather than just checking isShowing.
        AppRun.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertNull(shadowOf(web).getLastLoadedUrl());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());

        // Once online, retry loads the page with its intake header and opens no further dialog, so
        // the latest dialog is still the one that was clicked.
        setOnline(true);
        AppRun.click(again.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("https://www.patientcare.example/faq/", shadowOf(web).getLastLoadedUrl());
        assertEquals("mobile_android", shadowOf(web).getLastAdditionalHttpHeaders().get("telemedicine_intake_point"));
        assertEquals(again, ShadowDialog.getLatestDialog());

        // Going offline mid-session makes in-page navigation intercepted with a fresh dialog. The
        // network is switched back on at the end.
        setOnline(false);
        assertTrue(VisitRun.navigate(activity, "https://www.patientcare.example/next"));
        assertTrue(ShadowDialog.getLatestDialog() != again && ShadowDialog.getLatestDialog().isShowing());
        setOnline(true);
    }

    @Test
    public void anExternalSchemeGoesToTheSystemAndOtherLinksStayInThePage() {
        PatientDeepLinkActivity activity = openPage("https://www.patientcare.example/faq/", "FAQ");
        WebView web = webView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        Intent external = new Intent(Intent.ACTION_VIEW, Uri.parse("myprivia-app://open?screen=home"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        // Registering a resolver for the custom scheme gives the activity another app to hand that
        // link to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(external, info);

        // Links with that scheme are intercepted and passed on as an ACTION_VIEW intent with the
        // same URL. An https link on the page's own site stays in the WebView, both through
        // VisitRun and through the client directly, and starts nothing.
        assertTrue(VisitRun.navigate(activity, "myprivia-app://open?screen=home"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("myprivia-app://open?screen=home", started.getDataString());

        assertFalse(VisitRun.navigate(activity, "https://www.patientcare.example/faq/billing"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.patientcare.example/faq/billing"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Minimal FileChooserParams for a single image pick, whose createIntent is a plain image
     * GET_CONTENT.
     */
    private static final class Chooser extends WebChromeClient.FileChooserParams {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[] {"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }

    /**
     * Opens the page's file chooser with the answers list as its callback and checks that
     * permission request code 1001 was made. Camera and storage are then answered with 0 (granted)
     * or -1 (denied) for both. The permission request itself appears as a started activity, so it
     * is consumed through receiveResult before the next intent, the chooser, is returned.
     */
    private static Intent showChooser(PatientDeepLinkActivity activity, List<Uri[]> answers, boolean granted) {
        WebView web = webView(activity);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, new Chooser());
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        int result = granted ? 0 : -1;
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        new String[] {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result, result}));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void thePagesFileChooserAnswersItsCallback() {
        PatientDeepLinkActivity activity = openPage("https://www.patientcare.example/forms", "Forms");
        List<Uri[]> answers = new ArrayList<>();

        // With permission denied, the activity falls back to a gallery GET_CONTENT, and a picked
        // item comes back as a one-element array.
        Intent gallery = showChooser(activity, answers, false);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/7");
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, answers.size());
        assertEquals(picked, answers.get(0)[0]);

        gallery = showChooser(activity, answers, false);
        // A cancelled pick still answers the callback, with null, so answers grows by one null
        // entry.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));

        // With both permissions granted and a camera installed, the chooser wraps a capture intent
        // whose output URI comes from the app's FileProvider. An OK result with no data is then
        // answered with a file URI ending in .jpg.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.installCamera();
        Intent chooser = showChooser(activity, answers, true);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.melvirex.priviaapp.fileprovider", photo.getAuthority());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(3, answers.size());
        assertEquals("file", answers.get(2)[0].getScheme());
        assertTrue(answers.get(2)[0].getPath().endsWith(".jpg"));
    }

    @Test
    public void aDownloadGoesToTheDownloadManager() {
        PatientDeepLinkActivity activity = openPage("https://www.patientcare.example/forms", "Forms");
        String file = server.baseUrl() + "files/statement.pdf";
        // The WebView's download listener hands the file to DownloadManager as one request and
        // shows a toast.
        shadowOf(webView(activity)).getDownloadListener().onDownloadStart(file, "agent",
                "attachment; filename=statement.pdf", "application/pdf", 100);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("Downloading file...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshIsOfferedOnConversationListsOnly() {
        // The patient id is set to match the query on the first finished URL. Refresh stays off
        // until a finished URL is a conversation list.
        AnalyticsConstants.patientId = "42";
        PatientDeepLinkActivity activity = openPage("https://www.patientcare.example/messages", "Messages");
        WebView web = webView(activity);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.mSwipeRefreshLayout);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(refresh.isEnabled());

        // The list URL with this patient id enables refresh, a single conversation disables it,
        // and the flagged list enables it again.
        client.onPageFinished(web, "https://secure.portal.example/athena/conversations?patient_id=42");
        assertTrue(refresh.isEnabled());
        // The listener is read by reflection from the layout's private mListener field; calling it
        // reloads the WebView once.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(refresh, "mListener");
        listener.onRefresh();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        client.onPageFinished(web, "https://secure.portal.example/athena/conversations/7");
        assertFalse(refresh.isEnabled());
        client.onPageFinished(web, "https://secure.portal.example/athena/conversations/flagged");
        assertTrue(refresh.isEnabled());
        // After these page loads the spinner is not left running.
        assertFalse(refresh.isRefreshing());
    }
}
