package com.melvirex.priviaapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvirex.priviaapp.ui.fragments.BrowserFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

import app.analytics.AnalyticsConstants;
import app.analytics.AppConfig;
import app.analytics.PreferenceStore;
import stubserver.StubServer;

/**
 * Runs the app the way its users do, under Robolectric, against the stub server: a fresh server and fresh app state
 * per test, the next screen an activity starts, waits for the network, visible texts and PNGs of a screen.
 */
public final class AppRun {
    private static StubServer server;
    private static int port;

    private AppRun() {
    }

    /** A stub server with the seed's state on the port ServiceBuilder was pointed at, and the app's state cleared. */
    public static StubServer start() {
        try {
            if (server != null) {
                server.stop();
                server = StubServer.start(java.nio.file.Paths.get("stubs", "stubserver", "seed.json"), port);
            } else {
                server = StubServer.start();
                port = server.port();
                System.setProperty("app.api.url", server.baseUrl());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PreferenceStore.prefs.edit().clear().commit();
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
        AppConfig.lastActivityTime = new java.util.Date();
        AppConfig.lastRefreshTime = null;
        AppConfig.lastBackgroundedAt = new java.util.Date();
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads); fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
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
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The activity that `from` started last, created and resumed as the system would; fails if none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The account site on which BrowserFragment accepts the sign-in tokens, read from its own class. */
    public static String accountBaseUrl() {
        try (InputStream in = BrowserFragment.class.getResourceAsStream("BrowserFragment.class")) {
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
