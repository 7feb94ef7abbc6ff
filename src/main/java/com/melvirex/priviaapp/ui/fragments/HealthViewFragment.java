/*
 * Shows the health resources screen, whose image view opens a sign-in page in an outside app when
 * tapped. onViewCreated sets the title and finds the image view through viewCache, the id-to-view
 * map that onDestroyView and clearCachedViews empty. It then attaches the click listener, and each
 * tap both launches the view intent and records an analytics event.
 */
package com.melvirex.priviaapp.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvirex.priviaapp.App;
import com.melvirex.priviaapp.R;

import java.util.HashMap;

import app.analytics.AnalyticsConstants;
import kotlin.jvm.internal.Intrinsics;

public final class HealthViewFragment extends BaseFragment {
    /**
     * Caches views by Integer id. It is created on first use in onViewCreated and emptied when the
     * view is destroyed.
     */
    public HashMap viewCache;

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        String string = getString(R.string.health_resources_title);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.health_resources_title)");
        setTitle(string);
        // Inline cache lookup: a cached entry is reused; otherwise the view is searched for in the
        // root view and stored under its id.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View imageView = (View) this.viewCache.get(Integer.valueOf(R.id.loginWithAthenaImageView));
        if (imageView == null) {
            View rootView = getView();
            if (rootView == null) {
                imageView = null;
            } else {
                imageView = rootView.findViewById(R.id.loginWithAthenaImageView);
                this.viewCache.put(Integer.valueOf(R.id.loginWithAthenaImageView), imageView);
            }
        }
        ((AppCompatImageView) imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The system resolves ACTION_VIEW with an https URI to an installed app that
                // handles web links.
                HealthViewFragment.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://myidentity.platform.athenahealth.com/oauth2/v1/authorize?client%5Fid=YOUR_CLIENT_ID&idp=&nonce=unimplemented&prompt=&redirect%5Furi=https%3A%2F%2Foauth%2Eportal%2Eathenahealth%2Ecom%2Foauthresponse%2Ephp&response%5Ftype=code&scope=openid%20email%20communicator%2Eexternal%5Faccounts%2Eread&state=%7B%22LANGUAGE%22%3A%22en%22%2C%22COMMUNICATORBRANDID%22%3A%221%22%2C%22ANTIFORGERYTOKEN%22%3A%22YOUR_ANTIFORGERY_TOKEN%22%2C%22PRACTICEID%22%3A%22YOUR_PRACTICE_ID%22%2C%22IDENTITYPROVIDER%22%3A%22patient%5Fidentity%22%2C%22PORTALREDIRECTURL%22%3A%22https%3A%5C%2F%5C%2Fpatient%2Dportal%2Eexample%5C%2F%22%7D")));
                // Analytics payload: a fixed navigation label plus the user id held in
                // AnalyticsConstants at the moment of the tap.
                Bundle bundle = new Bundle();
                bundle.putString("Navigation", "Health - Log-in With Athena Health");
                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                FirebaseAnalytics firebaseAnalytics = App.firebaseAnalytics;
                // Logging is skipped when App.firebaseAnalytics is null; the intent has already
                // been started either way.
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("interaction", bundle);
                }
            }
        });
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_health_view, viewGroup, false);
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
