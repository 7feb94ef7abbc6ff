package com.melvirex.priviaapp.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.analytics.AnalyticsConstants;
import app.analytics.PreferenceStore;
import stubserver.StubServer;

/**
 * Test support for the Menu tab's screens: a seeded login signed in through the web sign-in page, Home, the Menu tab
 * and its rows, the current screen, the latest dialog, and a stub server restarted on its port with a changed seed
 * (the test stops it after, so that AppRun's next start finds the port free).
 */
final class SignedInHome {
    private SignedInHome() {
    }

    /** The sign-in page (with its flag fetch) ends on the token URL; the app then opens Home and loads the member. */
    static NewHomeActivity signIn(StubServer server, String login) {
        forgetSnackbars();
        PreferenceStore.prefs.edit().putBoolean("CAN_SHOW_ON_BOARDING_SCREENS", false).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientDeepLinkActivity.class)
                .setData(Uri.parse(AppRun.accountBaseUrl() + "/login"));
        PatientDeepLinkActivity page = Robolectric.buildActivity(PatientDeepLinkActivity.class, intent).setup().get();
        AppRun.idleUntil(() -> AnalyticsConstants.features != null);
        WebView webView = page.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, server.signIn(login, AppRun.accountBaseUrl()));
        NewHomeActivity home = AppRun.next(page);
        AppRun.idleUntil(() -> home.viewModel.memberInfo.getValue() != null);
        return home;
    }

    /**
     * Material's SnackbarManager is one per process: a notice an earlier test left on show (its screen gone) would
     * hold this test's notices back.
     */
    private static void forgetSnackbars() {
        try {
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

    static MenuFragment openMenu(NewHomeActivity home) {
        home.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.page_5);
        return current(home);
    }

    /** Taps the row at the position in the menu on screen and returns the screen it leads to. */
    static <T extends Fragment> T tapRow(NewHomeActivity home, int position) {
        RecyclerView rows = current(home).requireView().findViewById(R.id.recyclerView);
        rows.scrollToPosition(position);
        AppRun.idleUntil(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return current(home);
    }

    /** Home -> Menu tab -> Account. */
    static AccountSettingsFragment openAccount(NewHomeActivity home) {
        openMenu(home);
        return tapRow(home, 0);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T current(NewHomeActivity home) {
        AppRun.idleUntil(() -> true);
        home.getSupportFragmentManager().executePendingTransactions();
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Lets a frame or two pass (layout, a snackbar coming in). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps a view and returns the screen on show after it. */
    static <T extends Fragment> T tap(NewHomeActivity home, int viewId) {
        home.findViewById(viewId).performClick();
        return current(home);
    }

    static <T extends Fragment> T tap(Fragment fragment, int viewId) {
        fragment.requireView().findViewById(viewId).performClick();
        return current((NewHomeActivity) fragment.requireActivity());
    }

    /** The alert on show, or null. */
    static AlertDialog dialog() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static long count(StubServer server, String call) {
        return server.requests().stream().filter(r -> r.startsWith(call)).count();
    }

    static StubServer restart(StubServer running, Consumer<JsonObject> change) {
        try {
            Path seed = Paths.get("stubs", "stubserver", "seed.json");
            JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
            change.accept(json);
            Path changed = Files.createTempFile("seed", ".json");
            changed.toFile().deleteOnExit();
            Files.write(changed, json.toString().getBytes(StandardCharsets.UTF_8));
            int port = running.port();
            running.stop();
            return StubServer.start(changed, port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seeded member_info of the member with the third_party_id. */
    static JsonObject memberInfo(JsonObject seed, String thirdPartyId) {
        for (com.google.gson.JsonElement m : seed.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("third_party_id").getAsString().equals(thirdPartyId)) {
                return m.getAsJsonObject().getAsJsonObject("member_info");
            }
        }
        throw new IllegalArgumentException(thirdPartyId);
    }
}
