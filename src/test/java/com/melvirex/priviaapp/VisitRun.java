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

/**
 * Test support for the video visit jobs: sign-in through the account page, web pages that reach a link, the
 * activity a screen started, and the call screen that a visit link opens.
 */
public final class VisitRun {
    private VisitRun() {
    }

    /** Opens a web page in PatientDeepLinkActivity, as the app's links do. */
    public static PatientDeepLinkActivity openPage(String url) {
        return Robolectric.buildActivity(PatientDeepLinkActivity.class,
                PatientDeepLinkActivity.createIntent(RuntimeEnvironment.getApplication(), url, "")).setup().get();
    }

    /** The account page ends on the sign-in URL of this login. */
    public static void signIn(StubServer server, String login) {
        PatientDeepLinkActivity page = openPage(AppRun.accountBaseUrl() + "/mobile/login");
        WebView web = page.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, server.signIn(login, AppRun.accountBaseUrl()));
    }

    /** The page reaches this link: its WebView asks the client whether to load it; true means the app took it. */
    public static boolean navigate(Activity page, String url) {
        WebView web = page.findViewById(R.id.webview);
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
                return null;
            }
        });
    }

    /** Waits until `from` has started an activity of this type (others started before it are passed over). */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        AppRun.idleUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(from).peekNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    return true;
                }
                shadowOf(from).getNextStartedActivity();
            }
            return false;
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** A web page reaches the appointment's visit link; returns the intent of the call screen the join opens. */
    public static Intent join(StubServer server, int appointmentId) {
        PatientDeepLinkActivity page = openPage(server.baseUrl() + "messages");
        navigate(page, server.visitUrl(appointmentId));
        return started(page, VideoCallActivity.class);
    }
}
