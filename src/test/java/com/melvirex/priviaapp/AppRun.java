package com.melvirex.priviaapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity;
import com.melvirex.priviaapp.ui.activities.QuickStartViewActivity;
import com.melvirex.priviaapp.ui.activities.SplashActivity;
import com.melvirex.priviaapp.ui.fragments.BrowserFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.analytics.AnalyticsConstants;
import app.analytics.AppConfig;
import app.analytics.PreferenceStore;
import stubserver.StubServer;

/**
 * Runs the app the way its users do, under Robolectric, against the stub server: a fresh server and fresh app state
 * per test (or a server with a changed seed), the first screens and the sign-in, Home's screens, the next screen an
 * activity starts, taps, alerts, waits for the network, visible texts and PNGs of a screen.
 */
public final class AppRun {
    /**
     * Resolved against the working directory of the test run.
     */
    private static final Path SEED = Paths.get("stubs", "stubserver", "seed.json");
    private static StubServer server;
    private static int port;

    private AppRun() {
    }

    /** A stub server with the seed's state on the port ServiceBuilder was pointed at, and the app's state cleared. */
    public static StubServer start() {
        // The first start picks a port and publishes its URL. Later starts must reuse that port:
        // the property is set only here, so a new port would leave the app calling the old one.
        try {
            if (server != null) {
                server.stop();
                server = StubServer.start(SEED, port);
            } else {
                server = StubServer.start();
                port = server.port();
                System.setProperty("app.api.url", server.baseUrl());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // commit() writes before it returns, so the cleared values are what the next screen reads.
        PreferenceStore.prefs.edit().clear().commit();
        // These statics outlive a test because one JVM runs every test, so each is put back to its
        // starting value.
        AnalyticsConstants.permissions = null;
        AnalyticsConstants.selectedPermissionIndex = 0;
        AnalyticsConstants.thirdPartyId = "";
        AnalyticsConstants.patientId = "";
        AnalyticsConstants.athenaPortalThirdpartyUserId = "NA";
        AnalyticsConstants.features = null;
        AnalyticsConstants.tableSpaces = null;
        AnalyticsConstants.avatarPath = null;
        AppConfig.pendingRedirect = false;
        AppConfig.authDate = null;
        // Both times are set to now, so a test starts with no time away counted.
        AppConfig.lastActivityTime = new java.util.Date();
        AppConfig.lastRefreshTime = null;
        AppConfig.lastBackgroundedAt = new java.util.Date();
        // Cleared after the server is up, so a failed start leaves the notices as they were.
        forgetSnackbars();
        return server;
    }

    /**
     * Material's SnackbarManager is one per process: a notice an earlier test left on show (its screen gone) would
     * hold this test's notices back.
     */
    private static void forgetSnackbars() {
        try {
            // SnackbarManager and these members are not public, hence reflection. A renamed field
            // or method fails every start() with IllegalStateException.
            Method getInstance = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Object manager = getInstance.invoke(null);
            for (String name : new String[]{"currentSnackbar", "nextSnackbar"}) {
                Field field = manager.getClass().getDeclaredField(name);
                field.setAccessible(true);
                field.set(manager, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Replaces the server by one on the same port whose seed the change altered; the next start() replaces that. */
    public static StubServer restart(Consumer<JsonObject> change) {
        try {
            // Read from disk each time, so changes from earlier restarts never pile up, and
            // seed.json itself is never changed.
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8)).getAsJsonObject();
            change.accept(seed);
            Path file = Files.createTempFile("seed", ".json");
            // The temp seed is removed when the JVM exits.
            file.toFile().deleteOnExit();
            Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
            // Stop first: the new server binds the same port.
            server.stop();
            server = StubServer.start(file, port);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seed's member with the third_party_id. */
    public static JsonObject member(JsonObject seed, String thirdPartyId) {
        // Every member must have a string third_party_id. An unknown id throws with that id as the
        // message.
        for (JsonElement m : seed.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("third_party_id").getAsString().equals(thirdPartyId)) {
                return m.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(thirdPartyId);
    }

    /**
     * A seed change: the member's appointments become {id, offset_minutes, office}. Offsets count from the server's
     * start: a test that checks a time window builds a first screen before it (the first screen of a run loads the
     * resources, which takes a while).
     */
    public static Consumer<JsonObject> appointments(String thirdPartyId, Object[]... rows) {
        return seed -> {
            JsonArray list = new JsonArray();
            // Each row is {Integer id, Integer offset_minutes, Boolean office}. Any other type
            // throws ClassCastException when the change runs. The member's whole list is replaced,
            // and every row gets the same provider and speciality.
            for (Object[] row : rows) {
                JsonObject a = new JsonObject();
                a.addProperty("id", (Integer) row[0]);
                a.addProperty("offset_minutes", (Integer) row[1]);
                a.addProperty("office", (Boolean) row[2]);
                a.addProperty("provider", "Dr. Casey Nguyen");
                a.addProperty("speciality", "Pediatrics");
                list.add(a);
            }
            member(seed, thirdPartyId).add("appointments", list);
        };
    }

    /** How many requests the server got that begin with the call. */
    public static long count(StubServer server, String call) {
        // Prefix match: "GET /a" also counts "GET /a?x=1" and "GET /ab".
        return server.requests().stream().filter(r -> r.startsWith(call)).count();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads); fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time. The condition is checked only after an
        // idle, so idleUntil(() -> true) means "run the looper once".
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The pause lets the network threads move on between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The activity that `from` started last, created and resumed as the system would; fails if none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // Reading the intent consumes it, so a second call returns the one started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            // The intent must name its component; an implicit intent fails with
            // NullPointerException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent of the latest activity of the type that any screen started so far, passing over others; null if none. */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent;
        // Every intent read here is consumed, including those of other types, so later calls no
        // longer see them.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The launcher screen once its flag fetch has answered. */
    public static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> splash.featuresLoaded);
        return splash;
    }

    /** Quick start once its flag fetch has answered. */
    public static QuickStartViewActivity quickStart() {
        QuickStartViewActivity quickStart = Robolectric.buildActivity(QuickStartViewActivity.class).setup().get();
        idleUntil(() -> AnalyticsConstants.features != null);
        return quickStart;
    }

    /** The screen a button of Quick start opens. */
    public static <T extends Activity> T fromQuickStart(int buttonId) {
        QuickStartViewActivity quickStart = quickStart();
        quickStart.findViewById(buttonId).performClick();
        T screen = next(quickStart);
        // Drains what the new screen posted in onCreate and onResume.
        idleUntil(() -> true);
        return screen;
    }

    /** The sign-in page as Quick start opens it (onboarding already seen; INTERNET granted, as at install). */
    public static PatientDeepLinkActivity signInPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        PreferenceStore.prefs.edit().putBoolean("CAN_SHOW_ON_BOARDING_SCREENS", false).commit();
        return fromQuickStart(R.id.loginWithAthenaImageView);
    }

    /** The page reaches the URL, as the WebView would report it. */
    public static void pageFinished(PatientDeepLinkActivity page, String url) {
        WebView webView = page.browserFragment.requireView().findViewById(R.id.webview);
        // The client's callback is called directly; the WebView itself loads nothing here.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    /** The login signed in on the sign-in page: the Home screen it opens, once Home has the member and appointments. */
    public static NewHomeActivity signIn(StubServer server, String login) {
        return signInController(server, login).get();
    }

    /** {@link #signIn}, with Home's controller for its lifecycle. */
    public static ActivityController<NewHomeActivity> signInController(StubServer server, String login) {
        PatientDeepLinkActivity page = signInPage();
        // The sign-in URL must be on the account site, or BrowserFragment does not take the
        // tokens.
        pageFinished(page, server.signIn(login, accountBaseUrl()));
        ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        NewHomeActivity home = controller.get();
        // With billing permission, appointments are not waited for. The second idle drains what
        // these answers posted.
        idleUntil(() -> home.viewModel.memberInfo.getValue() != null
                && (home.viewModel.hasBillingPermission() || home.viewModel.appointments.getValue() != null));
        idleUntil(() -> true);
        return controller;
    }

    /** The screen in Home's container. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T current(NewHomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        // Applies a transaction that the idle only posted, so the lookup sees it. Returns null if
        // the container is empty.
        home.getSupportFragmentManager().executePendingTransactions();
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the view and lets the main looper run what it posted. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view of Home and returns the screen on show after it. */
    public static <T extends Fragment> T tap(NewHomeActivity home, int viewId) {
        click(home.findViewById(viewId));
        return current(home);
    }

    /** Taps the view of the screen (in Home) and returns the screen on show after it. */
    public static <T extends Fragment> T tap(Fragment screen, int viewId) {
        click(screen.requireView().findViewById(viewId));
        // The screen must be hosted in NewHomeActivity, or this throws ClassCastException.
        return current((NewHomeActivity) screen.requireActivity());
    }

    /** Pulls the screen's list down, as a swipe does: its refresh listener runs and the main looper with it. */
    public static void pullToRefresh(View screen) {
        try {
            // The listener sits in a private field with no getter. A renamed field throws
            // IllegalStateException, and a layout with no listener throws NullPointerException.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.mSwipeRefreshLayout))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idleUntil(() -> true);
    }

    /** The row of the list at the adapter position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        // RecyclerView binds only rows near the view, so scroll first, then wait for layout.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The latest alert still on show, or null. */
    public static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest last: search from the end, and pass over dismissed dialogs.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** The message of the latest alert on show, or null. */
    public static String alertMessage() {
        AlertDialog alert = alert();
        TextView message = alert == null ? null : alert.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Lets a camera app answer ACTION_IMAGE_CAPTURE, as one installed on the device does. */
    public static void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        // Made-up names; resolving the intent only needs an entry to exist.
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** A provider of the device's content that answers reads only. */
    public abstract static class ReadOnlyProvider extends ContentProvider {
        /**
         * Abstract: each subclass supplies query and getType. onCreate returns true so the
         * provider counts as loaded, and writes change nothing.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The texts of the visible text views on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden parent hides its whole subtree, so recursion stops here. Alpha and bounds are
        // not checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Buttons and edit fields are TextViews too, so their text is
        // included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Writes the screen to target/screens/&lt;name&gt;.png (needs GraphicsMode NATIVE) and returns the file. */
    public static File screenshot(Activity activity, String name) {
        View decor = activity.getWindow().getDecorView();
        // The decor must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory. A file with the same name is overwritten.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The account site on which BrowserFragment accepts the sign-in tokens, read from its own class. */
    public static String accountBaseUrl() {
        try (InputStream in = BrowserFragment.class.getResourceAsStream("BrowserFragment.class")) {
            // ISO-8859-1 maps every byte to one char, so the class bytes never fail to decode. The
            // first match wins, and its host may hold only lowercase letters and dots.
            Matcher m = Pattern.compile("https://[a-z.]+/").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            if (!m.find()) {
                throw new IllegalStateException("no account URL in BrowserFragment");
            }
            return m.group().substring(0, m.group().length() - 1);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
