/*
 * Splash screen that waits for two independent gates, a one-second delay and a feature-flag fetch,
 * before routing to onboarding, quick start or home. Each gate sets its own flag and calls
 * navigateIfReady, so whichever finishes second does the navigation. The routing repeats
 * QuickStartViewActivity.createLaunchIntent's rules, preceded by wiping the tokens when AppConfig
 * is not valid.
 */
package com.melvirex.priviaapp.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.mapper.FeatureMapper;
import com.melvirex.priviaapp.network.model.FeaturesResponse;

import java.util.HashMap;

import app.analytics.AppConfig;
import app.analytics.PreferenceStore;
import app.ui.ToolbarActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@SuppressWarnings("all")
public final class SplashActivity extends ToolbarActivity {
    /**
     * Set when the fetch calls back whatever its outcome, so a failed fetch still lets the splash
     * move on.
     */
    public boolean featuresLoaded;
    public boolean delayElapsed;

    // Caches views by id so each one is looked up only once
    @Override
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        // As in QuickStartViewActivity, a null lookup is stored but found again on the next call.
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.enableFullScreen();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
    }

    @Override
    public void onResume() {
        // Both gates restart on each resume, but flags set by an earlier resume stay true.
        super.onResume();

        // 1. One-second delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.delayElapsed = true;
                navigateIfReady(SplashActivity.this);
            }
        }, 1000L);

        // 2. Fetch feature flags
        FeatureMapper.INSTANCE.getFeatureFlags(this, new Function2<Boolean, FeaturesResponse, Unit>() {
            @Override
            public Unit invoke(Boolean success, FeaturesResponse features) {
                SplashActivity.this.featuresLoaded = true;
                navigateIfReady(SplashActivity.this);
                return Unit.INSTANCE;
            }
        });
    }
    /**
     * Runs from both callbacks; it navigates only on the call that finds both flags set, and not
     * once the splash is finishing (it already navigated, or the user left).
     */
    public static final void navigateIfReady(SplashActivity splashActivity) {
        if (splashActivity.featuresLoaded && splashActivity.delayElapsed && !splashActivity.isFinishing()) {
            // An invalid AppConfig clears both tokens, so the empty-token check below sends the
            // user to quick start unless onboarding is still due.
            if (!AppConfig.INSTANCE.isValid()) {
                AppConfig.pendingRedirect = false;
                PreferenceStore.setAccessToken("");
                PreferenceStore.setRefreshToken("");
            }

            Context context = splashActivity;
            Intent intent;
            if (PreferenceStore.prefs.getBoolean("CAN_SHOW_ON_BOARDING_SCREENS", true)) {
                intent = new Intent(context, OnBoardingActivity.class);
            } else if (PreferenceStore.getAccessToken().length() == 0 || AppConfig.pendingRedirect) {
                AppConfig.pendingRedirect = false;
                PreferenceStore.setAccessToken("");
                PreferenceStore.setRefreshToken("");
                intent = new Intent(context, QuickStartViewActivity.class);
            } else {
                intent = new Intent(context, NewHomeActivity.class);
            }

            // finish right after starting the next screen keeps the splash off the back stack and
            // makes isFinishing true, blocking a second navigation.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            splashActivity.startActivity(intent);
            splashActivity.finish();
        }
    }
}
