/*
 * Shows a full-screen card chooser that fades in and, as the clinic dialog's listener, handles its
 * learn-more and patient-intake choices. Each choice dismisses the dialog found by fragmentTag and
 * opens PatientDeepLinkActivity on a fixed web page with a string-resource title. It logs Firebase
 * events when the app's analytics instance exists, then closes this screen through onBackPressed
 * with no exit animation. Clicks on the layout and the two cards go to GuestCardClickListener,
 * told apart by index 0, 1 or 2.
 */
package com.melvirex.priviaapp.ui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvirex.priviaapp.App;
import com.melvirex.priviaapp.R;
import app.analytics.AnalyticsConstants;
import app.ui.ToolbarActivity;
import com.melvirex.priviaapp.ui.fragments.Clinic24By7Fragment;

import java.util.HashMap;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.Intrinsics;

import unnamed.GuestCardClickListener;

public final class GuestCardActivity extends ToolbarActivity implements Clinic24By7Fragment.VisitDialogListener {
    public static final int DEFAULT_VALUE;
    /**
     * The visit dialog must be added under this tag for dismissVisitDialog to find it.
     */
    public final String fragmentTag = "clinic_24_by_7";

    static {
        DEFAULT_VALUE = 0;
    }

    public final void dismissVisitDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(this.fragmentTag);
        // A missing fragment, or one that is not a DialogFragment, is left alone, so calling this
        // when no dialog is shown does nothing.
        if (fragment != null && (fragment instanceof DialogFragment)) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Same lazy id-to-view cache as the other activities; a null result is looked up again on
        // each call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations suppresses the transition when the activity closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Portrait is requested on every release except O, where the requested orientation is left
        // unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        enableFullScreen();
        super.onCreate(bundle);
        setContentView(R.layout.activity_guest_card);
        ((ConstraintLayout) findCachedView(R.id.fullLayout)).setOnClickListener(new GuestCardClickListener(0, this));
        ((CardView) findCachedView(R.id.cardview1)).setOnClickListener(new GuestCardClickListener(1, this));
        ((CardView) findCachedView(R.id.cardview2)).setOnClickListener(new GuestCardClickListener(2, this));
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        Intrinsics.checkNotNullExpressionValue(loadAnimation, "AnimationUtils.loadAnimation(this, R.anim.fade_in)");
        findCachedView(R.id.guestCardLayout).startAnimation(loadAnimation);
        ((CardView) findCachedView(R.id.cardview1)).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    @Override
    public void onLearnMore() {
        dismissVisitDialog();
        String string = getString(R.string.myprivia_virtual_clinic);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.myprivia_virtual_clinic)");
        String url = "https://care.clinic.example/virtual-clinic/";
        // This check and the intent below reproduce PatientDeepLinkActivity.createIntent inline:
        // IsActualDeepLink false, the title extra, and the URL as data.
        Intrinsics.checkNotNullParameter(string, "title");
        Intent intent = new Intent(this, PatientDeepLinkActivity.class);
        intent.putExtra("IsActualDeepLink", false);
        intent.putExtra("title", string);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "LearnMoreViewScreen");
        bundle.putString("screen_class", "LearnMoreViewScreen");
        bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
        // App.firebaseAnalytics may be unset, so logging is skipped rather than failing.
        FirebaseAnalytics firebaseAnalytics = App.firebaseAnalytics;
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("screen_view", bundle);
        }
        // Closing this screen last, after startActivity, leaves the opened page on top.
        onBackPressed();
    }

    @Override
    public void onPatientIntake() {
        dismissVisitDialog();
        Bundle interactionBundle = new Bundle();
        // The interaction event is logged before the screen_view event; each is skipped when
        // App.firebaseAnalytics is null.
        interactionBundle.putString("QuickstartView", "LWA Quick care options - Virtual Immediate Care");
        interactionBundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
        FirebaseAnalytics firebaseAnalytics = App.firebaseAnalytics;
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("interaction", interactionBundle);
        }
        Bundle screenBundle = new Bundle();
        screenBundle.putString("screen_name", "PatientIntakeViewScreen");
        screenBundle.putString("screen_class", "PatientIntakeViewScreen");
        screenBundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
        FirebaseAnalytics screenAnalytics = App.firebaseAnalytics;
        if (screenAnalytics != null) {
            screenAnalytics.logEvent("screen_view", screenBundle);
        }
        String string = getString(R.string.patient_intake_label);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.patient_intake_label)");
        // This URL already contains intake_point and updated_mobile_app, so
        // PatientDeepLinkActivity.handleIntent keeps it unchanged rather than appending those
        // parameters again.
        String url = "https://secure.health.example/clinic-virtual-health?intake_point=mobile_android&updated_mobile_app=yes";
        Intrinsics.checkNotNullParameter(string, "title");
        Intent intent = new Intent(this, PatientDeepLinkActivity.class);
        intent.putExtra("IsActualDeepLink", false);
        intent.putExtra("title", string);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        onBackPressed();
    }
}
