package com.melvirex.priviaapp.network.mapper;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.webkit.WebView;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity;
import com.melvirex.priviaapp.ui.activities.QuickStartViewActivity;

import org.robolectric.Robolectric;

import app.analytics.AnalyticsConstants;
import app.analytics.PreferenceStore;
import stubserver.StubServer;

/** Test support: signs a seeded login in from Quick start through the web sign-in page, as a user does. */
public final class SignIn {
    private SignIn() {
    }

    /** Home after the sign-in, with its dashboard loaded. */
    public static NewHomeActivity home(StubServer server, String login) {
        PreferenceStore.prefs.edit().putBoolean("CAN_SHOW_ON_BOARDING_SCREENS", false).commit();
        QuickStartViewActivity quickStart = Robolectric.buildActivity(QuickStartViewActivity.class).setup().get();
        AppRun.idleUntil(() -> AnalyticsConstants.features != null);
        quickStart.findViewById(R.id.loginWithAthenaImageView).performClick();
        PatientDeepLinkActivity page = AppRun.next(quickStart);
        WebView web = page.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, server.signIn(login, AppRun.accountBaseUrl()));
        NewHomeActivity home = AppRun.next(page);
        String name = server.memberInfo(AnalyticsConstants.thirdPartyId).get("firstname").getAsString() + " "
                + server.memberInfo(AnalyticsConstants.thirdPartyId).get("lastname").getAsString();
        AppRun.idleUntil(() -> AppRun.visibleTexts(home).contains(name));
        return home;
    }

    /** The next activity intent for the given screen that `from` started, skipping others; null if none. */
    public static Intent started(ContextWrapper from, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }
}
