/*
 * Pre-login quick-start screen: binds four views to ClickHandler types 0 to 3, logs a screen view,
 * and shows either the login group or a maintenance message based on the mobileLwaSso feature
 * flag. When AnalyticsConstants.features has not been loaded yet, the flags are fetched through
 * FeatureMapper with a QuickStartFeaturesHandler bound to this activity, and the views are left as
 * they are meanwhile. A new intent refetches the flags, and back clears the session and closes the
 * task. createLaunchIntent chooses between onboarding, this screen and home from stored
 * preferences.
 */
package com.melvirex.priviaapp.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.mapper.FeatureMapper;

import java.util.HashMap;

import app.analytics.AnalyticsConstants;
import app.analytics.AppConfig;
import app.analytics.PreferenceStore;
import app.ui.QuickStartFeaturesHandler;
import app.ui.ToolbarActivity;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("all")
public final class QuickStartViewActivity extends ToolbarActivity {
    /**
     * Click type for the login image; the other three views pass the literal types 1 to 3.
     */
    public static final int DEFAULT_SOURCE = 0;

    // Caches views by id so each one is looked up only once
    @Override
    public View findCachedView(int id) {
        // viewCache is inherited and created on first use.
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        // A null from findViewById is stored too, but get returns null for it as well, so a
        // missing id is looked up again on each call.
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
        this.setContentView(R.layout.activity_quick_start_view);
        ((AppCompatImageView)this.findCachedView(R.id.loginWithAthenaImageView)).setOnClickListener(new ClickHandler(DEFAULT_SOURCE, this));
        ((AppCompatTextView)this.findCachedView(R.id.quickCareOptionsViewTV)).setOnClickListener(new ClickHandler(1, this));
        ((AppCompatTextView)this.findCachedView(R.id.needHelpTV)).setOnClickListener(new ClickHandler(2, this));
        ((AppCompatTextView)this.findCachedView(R.id.forgotPasswordTV)).setOnClickListener(new ClickHandler(3, this));
        AnalyticsConstants.logScreenView(this);
        refreshLwaVisibility();
        // Clears every WebView cookie each time the screen is created; CookieClearCallback
        // discards the result.
        CookieManager.getInstance().removeAllCookies(CookieClearCallback.INSTANCE);
    }

    /**
     * Three outcomes: flags loaded with mobileLwaSso false hides the login group and shows the
     * maintenance text; flags missing starts a fetch and changes nothing; flags loaded with
     * mobileLwaSso true shows the group and removes the maintenance text.
     */
    public final void refreshLwaVisibility() {
        if (AnalyticsConstants.features != null) {
            Boolean mobileLwaSso = AnalyticsConstants.features.getMobileLwaSso();
            // Throws if the flags are loaded but mobileLwaSso is null.
            Intrinsics.checkNotNull(mobileLwaSso);
            if (!mobileLwaSso) {
                Group lwaGroup = (Group) findCachedView(R.id.lwaGroup);
                Intrinsics.checkNotNullExpressionValue(lwaGroup, "lwaGroup");
                // INVISIBLE keeps the group's layout space, while the true branch removes the
                // maintenance text with GONE.
                lwaGroup.setVisibility(View.INVISIBLE);
                AppCompatTextView maintenanceModeTV = (AppCompatTextView) this.findCachedView(R.id.maintenanceModeTV);
                Intrinsics.checkNotNullExpressionValue(maintenanceModeTV, "maintenanceModeTV");
                maintenanceModeTV.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (AnalyticsConstants.features == null) {
            FeatureMapper.INSTANCE.getFeatureFlags(this, new QuickStartFeaturesHandler(this));
        } else {
            Group lwaGroup = (Group) findCachedView(R.id.lwaGroup);
            Intrinsics.checkNotNullExpressionValue(lwaGroup, "lwaGroup");
            lwaGroup.setVisibility(View.VISIBLE);
            AppCompatTextView maintenanceModeTV = (AppCompatTextView) this.findCachedView(R.id.maintenanceModeTV);
            Intrinsics.checkNotNullExpressionValue(maintenanceModeTV, "maintenanceModeTV");
            maintenanceModeTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refetches the flags on every delivered intent rather than relying on the cached
        // AnalyticsConstants.features.
        FeatureMapper.INSTANCE.getFeatureFlags(this, new QuickStartFeaturesHandler(this));
    }

    @Override
    public void onBackPressed() {
        SessionManager.clearSession();
        // finishAffinity closes this activity and those below it in the task, so back leaves the
        // app after the session is cleared.
        finishAffinity();
    }

    public static final Intent createLaunchIntent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent;
        // Onboarding wins while CAN_SHOW_ON_BOARDING_SCREENS is true or was never written, since
        // the default is true.
        if (PreferenceStore.prefs.getBoolean("CAN_SHOW_ON_BOARDING_SCREENS", true)) {
            intent = new Intent(context, OnBoardingActivity.class);
        } else if (PreferenceStore.getAccessToken().length() == 0 || AppConfig.pendingRedirect) {
            AppConfig.pendingRedirect = false;
            PreferenceStore.setAccessToken("");
            PreferenceStore.setRefreshToken("");
            intent = new Intent(context, QuickStartViewActivity.class);
        } else {
            // A non-empty access token with no pending redirect goes straight to NewHomeActivity.
            intent = new Intent(context, NewHomeActivity.class);
        }

        // With FLAG_ACTIVITY_CLEAR_TOP, an existing instance of the target and
        // everything above it are reused instead of stacked.
        return intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
