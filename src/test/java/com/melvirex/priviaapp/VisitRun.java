package com.melvirex.priviaapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity;
import com.melvirex.priviaapp.ui.activities.VideoCallActivity;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Test support for web pages and the video visit jobs: pages that reach a link, and the call screen a join opens. */
public final class VisitRun {
    private VisitRun() {
    }

    /** Opens a web page in PatientDeepLinkActivity, as the app's links do. */
    public static PatientDeepLinkActivity openPage(String url) {
        return Robolectric.buildActivity(PatientDeepLinkActivity.class,
                PatientDeepLinkActivity.createIntent(RuntimeEnvironment.getApplication(), url, "")).setup().get();
    }

    /** The page reaches this link: its WebView asks the client whether to load it; true means the app took it. */
    public static boolean navigate(Activity page, String url) {
        // The page must have set its WebViewClient. Only the client is asked; nothing loads.
        WebView web = page.findViewById(R.id.webview);
        // The request looks like a user tap in the top frame: a GET with a gesture, no redirect
        // and no headers.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        });
    }

    /** Waits until a join opens the call screen; returns the call screen's intent. */
    public static Intent callScreen() {
        // A one-element array, since the lambda cannot assign a local. started() consumes the
        // intent, so the call that finds it must keep it.
        Intent[] call = new Intent[1];
        AppRun.idleUntil(() -> (call[0] = AppRun.started(VideoCallActivity.class)) != null);
        return call[0];
    }

    /** A web page reaches the appointment's visit link; returns the intent of the call screen the join opens. */
    public static Intent join(StubServer server, int appointmentId) {
        // navigate's result is ignored; the join is judged by the call screen it opens.
        navigate(openPage(server.baseUrl() + "messages"), server.visitUrl(appointmentId));
        return callScreen();
    }
}
