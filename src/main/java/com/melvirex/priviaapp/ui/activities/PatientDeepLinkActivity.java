/*
 * Shows a web page in a BrowserFragment under a toolbar titled from the "title" extra.
 * handleIntent turns the intent's data URI into url, adding mobile intake parameters to
 * virtual-visit links that lack them. onCreate runs it before building the fragment, and
 * onNewIntent runs it again and reloads the web view in place. Back presses go to the browser's
 * history first, activity and permission results are forwarded to the fragment in
 * fragmentContainer, and a feature-flag check may show an update prompt.
 */
package com.melvirex.priviaapp.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.melvirex.priviaapp.R;
import app.analytics.AnalyticsConstants;
import app.ui.ToolbarActivity;
import com.melvirex.priviaapp.network.mapper.FeatureMapper;
import com.melvirex.priviaapp.network.model.Features;
import com.melvirex.priviaapp.network.model.FeaturesResponse;
import com.melvirex.priviaapp.ui.fragments.BrowserFragment;

import java.util.HashMap;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class PatientDeepLinkActivity extends ToolbarActivity {
    public BrowserFragment browserFragment;
    /**
     * handleIntent leaves this unchanged when the intent has no data URI, so it stays empty on
     * first launch or keeps the previous page on a new intent.
     */
    public String url = "";

    /**
     * Builds the same intent that GuestCardActivity assembles inline: IsActualDeepLink set to
     * false, the title extra, and the URL as data.
     */
    public static final Intent createIntent(Context context, String url, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(title, "title");
        Intent intent = new Intent(context, PatientDeepLinkActivity.class);
        intent.putExtra("IsActualDeepLink", false);
        intent.putExtra("title", title);
        intent.setData(Uri.parse(url));
        return intent;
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

    public final void handleIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String link = data.toString();
            Intrinsics.checkNotNullExpressionValue(link, "it.toString()");
            // The link is kept as it is when it contains neither virtual-visit path, or already
            // contains both intake_point and updated_mobile_app; the matching is case-sensitive.
            if (!StringsKt.contains(link, "/virtual-visits/patients", false) && !StringsKt.contains(link, "/clinic-virtual-health", false)
                    || StringsKt.contains(link, "intake_point", false) && StringsKt.contains(link, "updated_mobile_app", false)) {
                this.url = link;
            } else {
                Intrinsics.checkNotNullExpressionValue(data, "it");
                StringBuilder builder;
                int separator;
                // Append the intake parameters with '?' or '&' depending on an existing query
                if (TextUtils.isEmpty(data.getQuery())) {
                    builder = new StringBuilder();
                    separator = 63;
                } else {
                    builder = new StringBuilder();
                    separator = 38;
                }
                this.url = link +
                        (builder.append((char) separator).append("intake_point=mobile_android&updated_mobile_app=yes").toString());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results go to whichever fragment occupies fragmentContainer, which is the
        // BrowserFragment once onCreate has committed it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        BrowserFragment fragment = this.browserFragment;
        // If goBackIfPossible returns true, the fragment has consumed the press; otherwise, or
        // before the fragment exists, the default back handling runs.
        if (fragment == null || !fragment.goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        // url must be computed before the BrowserFragment is created below, because newInstance
        // receives it.
        handleIntent(intent);
        super.onCreate(bundle);
        setContentView(R.layout.activity_patient_deep_link);
        // A missing title extra gives an empty title; a null from getStringExtra skips toolbar
        // setup.
        String stringExtra = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : "";
        if (stringExtra != null) {
            setupToolbar(stringExtra);
        }
        this.browserFragment = BrowserFragment.newInstance(this.url, null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BrowserFragment fragment = this.browserFragment;
        Intrinsics.checkNotNull(fragment);
        transaction.replace(R.id.fragmentContainer, fragment);
        transaction.commit();
        // Only the presence of IsActualDeepLink is tested, so intents from createIntent, which set
        // it to false, skip the feature-flag request.
        if (!getIntent().hasExtra("IsActualDeepLink")) {
            final class FeaturesCallback extends Lambda<Unit> implements Function2<Boolean, FeaturesResponse, Unit> {
                @Override
                public Unit invoke(Boolean value, FeaturesResponse responseValue) {
                    boolean booleanValue = value;
                    FeaturesResponse response = responseValue;
                    // The update prompt runs only when the request succeeded, the response reports
                    // success, and features carries a minimum supported version; a true flag with
                    // a null response or a null success throws in the checks below.
                    if (booleanValue) {
                        Intrinsics.checkNotNull(response);
                        Boolean success = response.getSuccess();
                        Intrinsics.checkNotNull(success);
                        if (success) {
                            Features features = response.getFeatures();
                            if ((features != null ? features.getMinimumSupportedAppVersion() : null) != null) {
                                AnalyticsConstants.showUpdateRequired(PatientDeepLinkActivity.this);
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }

                public FeaturesCallback() {
                    // 2 is the arity of this two-argument Function2 lambda.
                    super(2);
                }
            }
            FeatureMapper.INSTANCE.getFeatureFlags(this, new FeaturesCallback());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Intrinsics.checkNotNull(intent);
        handleIntent(intent);
        BrowserFragment fragment = this.browserFragment;
        if (fragment != null) {
            // The fragment is flagged with clearHistoryPending, and the new url loads in the
            // webview with the fragment's extra headers; when those headers are null, nothing is
            // reloaded.
            fragment.clearHistoryPending = true;
            HashMap<String, String> extraHeaders = fragment.extraHeaders;
            if (extraHeaders != null) {
                WebView webView = (WebView) findCachedView(R.id.webview);
                if (webView != null) {
                    webView.loadUrl(this.url, extraHeaders);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
