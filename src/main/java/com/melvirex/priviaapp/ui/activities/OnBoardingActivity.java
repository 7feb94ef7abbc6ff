/*
 * Runs the onboarding pager: it records in shared preferences that onboarding was shown, fills a
 * ViewPager from OnBoardingAdapter, and keeps four indicator images. It wires the back, next and
 * skip labels to OnboardingClickListener by index 0, 1 or 2 and attaches a page listener that
 * receives this activity. launchNextScreen leaves onboarding for the home screen when a stored
 * access token exists and no redirect is pending. Otherwise it clears both tokens and goes to the
 * quick-start screen.
 */
package com.melvirex.priviaapp.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.melvirex.priviaapp.R;
import app.adapter.OnBoardingAdapter;
import app.analytics.AppConfig;
import app.analytics.PreferenceStore;
import app.ui.OnBoardingPageListener;
import app.ui.ToolbarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import unnamed.OnboardingClickListener;

public final class OnBoardingActivity extends ToolbarActivity {
    public static final int DEFAULT_VALUE;
    public OnBoardingAdapter adapter;
    /**
     * Filled in onCreate with ind1 to ind4 in that order; null before then.
     */
    public List<? extends ImageView> indicators;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Static and taking the activity as a parameter; every path starts the next screen and then
     * finishes the given activity.
     */
    public static final void launchNextScreen(OnBoardingActivity onBoardingActivity) {
        Intent intent;
        PreferenceStore.prefs.edit().putBoolean("CAN_SHOW_ON_BOARDING_SCREENS", false).apply();
        Intrinsics.checkNotNullParameter(onBoardingActivity, "context");
        SharedPreferences preferences = PreferenceStore.prefs;
        if (preferences.getBoolean("CAN_SHOW_ON_BOARDING_SCREENS", true)) {
            intent = new Intent(onBoardingActivity, OnBoardingActivity.class);
        } else {
            // An empty access token, or a set AppConfig.pendingRedirect, falls through to the
            // quick-start path.
            if (PreferenceStore.getAccessToken().length() != 0 && !AppConfig.pendingRedirect) {
                intent = new Intent(onBoardingActivity, NewHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                onBoardingActivity.startActivity(intent);
                onBoardingActivity.finish();
                return;
            }
            // The pending redirect is consumed and both tokens are blanked, so the quick-start
            // screen starts with no stored session.
            AppConfig.pendingRedirect = false;
            PreferenceStore.setAccessToken("");
            PreferenceStore.setRefreshToken("");
            intent = new Intent(onBoardingActivity, QuickStartViewActivity.class);
        }
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward by removing
        // activities above it; finish() then removes this one as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        onBoardingActivity.startActivity(intent);
        onBoardingActivity.finish();
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        enableFullScreen();
        super.onCreate(bundle);
        setContentView(R.layout.activity_on_boarding);
        // The flag is cleared as soon as onboarding opens, not only when the user finishes or
        // skips it.
        PreferenceStore.prefs.edit().putBoolean("CAN_SHOW_ON_BOARDING_SCREENS", false).apply();
        this.adapter = new OnBoardingAdapter(this);
        ViewPager viewPager = (ViewPager) findCachedView(R.id.viewpager);
        Intrinsics.checkNotNullExpressionValue(viewPager, "viewpager");
        OnBoardingAdapter onBoardingAdapter = this.adapter;
        // This throws if the adapter is unset, which cannot happen because it is assigned just
        // above.
        if (onBoardingAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        viewPager.setAdapter(onBoardingAdapter);
        this.indicators = CollectionsKt.listOf(new AppCompatImageView[]{(AppCompatImageView) findCachedView(R.id.ind1), (AppCompatImageView) findCachedView(R.id.ind2), (AppCompatImageView) findCachedView(R.id.ind3), (AppCompatImageView) findCachedView(R.id.ind4)});
        ((AppCompatTextView) findCachedView(R.id.backTV)).setOnClickListener(new OnboardingClickListener(0, this));
        ((AppCompatTextView) findCachedView(R.id.nextTV)).setOnClickListener(new OnboardingClickListener(1, this));
        ((AppCompatTextView) findCachedView(R.id.skipTV)).setOnClickListener(new OnboardingClickListener(2, this));
        // The page listener is attached last, after the adapter and indicators are set on the
        // activity it receives.
        ViewPager viewPager2 = (ViewPager) findCachedView(R.id.viewpager);
        OnBoardingPageListener pageListener = new OnBoardingPageListener(this);
        viewPager2.addOnPageChangeListener(pageListener);
    }
}
