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

import m.m.b.q_2;
import m.m.b.y;

import p.l.b.p_2;
import p.l.c.g;
import p.l.c.h;
import p.q.f;

public final class PatientDeepLinkActivity extends ToolbarActivity {
    public BrowserFragment browserFragment;
    public String url = "";
    public HashMap viewCache5;

    public static final Intent createIntent(Context context, String url, String title) {
        g.e(context, "context");
        g.e(url, "url");
        g.e(title, "title");
        Intent intent = new Intent(context, PatientDeepLinkActivity.class);
        intent.putExtra("IsActualDeepLink", false);
        intent.putExtra("title", title);
        intent.setData(Uri.parse(url));
        return intent;
    }

    @Override
    public View findCachedView(int i) {
        if (this.viewCache5 == null) {
            this.viewCache5 = new HashMap();
        }
        View view = (View) this.viewCache5.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache5.put(i, view);
        }
        return view;
    }

    public final void handleIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String link = data.toString();
            g.d(link, "it.toString()");
            if (!f.a(link, "/virtual-visits/patients", false, 2) && !f.a(link, "/clinic-virtual-health", false, 2)
                    || f.a(link, "intake_point", false, 2) && f.a(link, "updated_mobile_app", false, 2)) {
                this.url = link;
            } else {
                g.d(data, "it");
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
                this.url = n.a.a.a.a.d(link,
                        builder.append((char) separator).append("intake_point=mobile_android&updated_mobile_app=yes").toString());
            }
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        Fragment fragment = r().G(R.id.fragmentContainer);
        if (fragment != null) {
            fragment.F(i, i2, intent);
        }
    }

    @Override
    public void onBackPressed() {
        BrowserFragment fragment = this.browserFragment;
        if (fragment == null || !fragment.goBackIfPossible()) {
            i.a();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Intent intent = getIntent();
        g.d(intent, "intent");
        handleIntent(intent);
        super.onCreate(bundle);
        setContentView(R.layout.activity_patient_deep_link);
        String stringExtra = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : "";
        if (stringExtra != null) {
            setupToolbar(stringExtra);
        }
        this.browserFragment = BrowserFragment.newInstance(this.url, null);
        q_2 fragmentManager = r();
        y transaction = new m.m.b.a(fragmentManager);
        BrowserFragment fragment = this.browserFragment;
        g.c(fragment);
        transaction.f(R.id.fragmentContainer, fragment);
        transaction.d();
        if (!getIntent().hasExtra("IsActualDeepLink")) {
            final class FeaturesCallback extends h implements p_2<Boolean, FeaturesResponse, p.h> {
                @Override
                public Object b(Object value, Object responseValue) {
                    boolean booleanValue = (Boolean) value;
                    FeaturesResponse response = (FeaturesResponse) responseValue;
                    if (booleanValue) {
                        g.c(response);
                        Boolean success = response.getSuccess();
                        g.c(success);
                        if (success) {
                            Features features = response.getFeatures();
                            if ((features != null ? features.getMinimumSupportedAppVersion() : null) != null) {
                                AnalyticsConstants analyticsConstants = AnalyticsConstants.instance;
                                AnalyticsConstants.showUpdateRequired(PatientDeepLinkActivity.this);
                            }
                        }
                    }
                    return p.h.a;
                }

                public FeaturesCallback() {
                    super(2);
                }
            }
            FeatureMapper.INSTANCE.getFeatureFlags(this, new FeaturesCallback());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        g.c(intent);
        handleIntent(intent);
        BrowserFragment fragment = this.browserFragment;
        if (fragment != null) {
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
    public void onRequestPermissionsResult(int i, String[] permissions, int[] grantResults) {
        g.e(permissions, "permissions");
        g.e(grantResults, "grantResults");
        super.onRequestPermissionsResult(i, permissions, grantResults);
        Fragment fragment = r().G(R.id.fragmentContainer);
        if (fragment != null) {
            fragment.R(i, permissions, grantResults);
        }
    }
}
