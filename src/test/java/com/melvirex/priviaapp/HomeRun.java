package com.melvirex.priviaapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.analytics.PreferenceStore;
import stubserver.StubServer;

/**
 * Test support for the signed-in screens: the sign-in page and the Home screen a login ends on, the screen in Home's
 * container, rows of a list, and a stub server with a changed seed on AppRun's port (stop it with {@link #stopChanged}).
 */
public final class HomeRun {
    private static StubServer changed;

    private HomeRun() {
    }

    /** The sign-in page as Quick start opens it (onboarding already seen; INTERNET granted, as at install). */
    public static PatientDeepLinkActivity signInPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        PreferenceStore.prefs.edit().putBoolean("CAN_SHOW_ON_BOARDING_SCREENS", false).commit();
        Intent intent = PatientDeepLinkActivity.createIntent(RuntimeEnvironment.getApplication(),
                "https://secure.patientportal.example/fhir_sso/mobile_launch/", "Login");
        PatientDeepLinkActivity page = Robolectric.buildActivity(PatientDeepLinkActivity.class, intent).setup().get();
        AppRun.idleUntil(() -> true);
        return page;
    }

    /** The page reaches the URL, as the WebView would report it. */
    public static void pageFinished(PatientDeepLinkActivity page, String url) {
        WebView webView = page.browserFragment.requireView().findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    /** Signs the login in on the sign-in page; Home is built once the page opened it, and waited for its first data. */
    public static ActivityController<NewHomeActivity> signInController(StubServer server, String login) {
        PatientDeepLinkActivity page = signInPage();
        pageFinished(page, server.signIn(login, AppRun.accountBaseUrl()));
        Intent intent = shadowOf(page).getNextStartedActivity();
        ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class, intent).setup();
        NewHomeActivity home = controller.get();
        AppRun.idleUntil(() -> home.viewModel.hasBillingPermission() || home.viewModel.appointments.getValue() != null);
        AppRun.idleUntil(() -> true);
        return controller;
    }

    public static NewHomeActivity signIn(StubServer server, String login) {
        return signInController(server, login).get();
    }

    public static Fragment current(NewHomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the view and lets the main looper run what it posted. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list at the adapter position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRun.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The appointments of the member (by third_party_id) in the seed, replaced by {id, offset_minutes, office}. Offsets
     * count from the server's start: a test that checks a time window builds a first screen before it (the first screen
     * of a run loads the resources, which takes a while).
     */
    public static Consumer<JsonObject> appointments(String thirdPartyId, Object[]... rows) {
        return seed -> {
            for (com.google.gson.JsonElement m : seed.getAsJsonArray("members")) {
                JsonObject member = m.getAsJsonObject();
                if (member.get("third_party_id").getAsString().equals(thirdPartyId)) {
                    JsonArray list = new JsonArray();
                    for (Object[] row : rows) {
                        JsonObject a = new JsonObject();
                        a.addProperty("id", (Integer) row[0]);
                        a.addProperty("offset_minutes", (Integer) row[1]);
                        a.addProperty("office", (Boolean) row[2]);
                        a.addProperty("provider", "Dr. Casey Nguyen");
                        a.addProperty("speciality", "Pediatrics");
                        list.add(a);
                    }
                    member.add("appointments", list);
                }
            }
        };
    }

    /** Replaces the running server by one on the same port whose seed the change altered. */
    public static StubServer restart(StubServer running, Consumer<JsonObject> change) {
        try {
            Path seed = Paths.get("stubs", "stubserver", "seed.json");
            JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
            change.accept(json);
            Path file = Files.createTempFile("seed", ".json");
            file.toFile().deleteOnExit();
            Files.write(file, json.toString().getBytes(StandardCharsets.UTF_8));
            int port = running.port();
            running.stop();
            stopChanged();
            changed = StubServer.start(file, port);
            return changed;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops the server of the last restart, so that AppRun.start() finds its port free. */
    public static void stopChanged() {
        if (changed != null) {
            changed.stop();
            changed = null;
        }
    }
}
