/*
 * Handles clicks for the four actions on the quick-start screen, picking the action by the
 * clickType fixed at construction and acting on the activity held in target. Every branch casts
 * target to QuickStartViewActivity, starts a screen from it, and logs a Firebase Analytics event
 * tagged with AnalyticsConstants.athenaPortalThirdpartyUserId. The login branch also logs a screen
 * view and a tablespace-selection event after starting its screen. Each event is dropped without
 * error when App.firebaseAnalytics is null.
 */
package com.melvirex.priviaapp.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvirex.priviaapp.App;
import com.melvirex.priviaapp.R;


import app.analytics.AnalyticsConstants;

import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {

    /**
     * Branch selector for onClick: 0 is login, 1 quick care options, 2 contact us, 3 forgot
     * password, matching the values QuickStartViewActivity.onCreate passes.
     */
    public final int clickType;
    /**
     * Must be a QuickStartViewActivity for types 0 to 3, because each branch casts it; any other
     * object throws ClassCastException on click.
     */
    public final Object target;

    public ClickHandler(int clickType, Object target) {
        super();
        this.clickType = clickType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(clickType) {
            case 0: {
                Bundle bundle = new Bundle();
                bundle.putString("QuickstartView", "LWA Button");
                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                FirebaseAnalytics analytics = App.firebaseAnalytics;
                // A null App.firebaseAnalytics skips the event, but the click still does its
                // navigation below.
                if (analytics != null) {
                    analytics.logEvent("interaction", bundle);
                }

                // The login branch logs the tap first, then starts PatientDeepLinkActivity on the
                // fixed URL, then logs two more events.
                QuickStartViewActivity activity = (QuickStartViewActivity)this.target;
                String url = "https://secure.patientportal.example/fhir_sso/mobile_launch/";
                String title = activity.getString(R.string.login);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.login)");
                Intrinsics.checkNotNullParameter(activity, "context");
                Intrinsics.checkNotNullParameter(title, "title");
                // The intent is built by hand here: IsActualDeepLink is false, the localized login
                // title rides as an extra, and the URL is the intent data.
                Intent intent = new Intent(activity, PatientDeepLinkActivity.class);
                intent.putExtra("IsActualDeepLink", false);
                intent.putExtra("title", title);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
                // The same name fills both screen_name and screen_class of this screen_view event.
                String screenName = "AuthenticationScreen";
                Bundle screenBundle = new Bundle();
                screenBundle.putString("screen_name", screenName);
                screenBundle.putString("screen_class", screenName);
                screenBundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                FirebaseAnalytics screenAnalytics = App.firebaseAnalytics;
                if (screenAnalytics != null) {
                    screenAnalytics.logEvent("screen_view", screenBundle);
                }

                // The tablespace value comes from a string resource, so each login tap reports the
                // same value; the checks throw if getString returned null.
                String tablespace = activity.getString(R.string.table_space_8042);
                Intrinsics.checkNotNullExpressionValue(tablespace, "getString(R.string.table_space_8042)");
                Intrinsics.checkNotNullParameter(tablespace, "value");
                Bundle tablespaceBundle = new Bundle();
                tablespaceBundle.putString("TablespaceSelection", tablespace);
                tablespaceBundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                FirebaseAnalytics tablespaceAnalytics = App.firebaseAnalytics;
                if (tablespaceAnalytics != null) {
                    tablespaceAnalytics.logEvent("interaction", tablespaceBundle);
                }
                break;
            }
            case 1: {
                // Quick care options starts GuestCardActivity with no extras, then logs the tap.
                QuickStartViewActivity activity = (QuickStartViewActivity)this.target;
                Intrinsics.checkNotNullParameter(activity, "ctx");
                activity.startActivity(new Intent(activity, GuestCardActivity.class));
                Bundle bundle = new Bundle();
                bundle.putString("QuickstartView", "LWA Quickstart - Quick care options");
                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                FirebaseAnalytics analytics = App.firebaseAnalytics;
                if (analytics != null) {
                    analytics.logEvent("interaction", bundle);
                }
                break;
            }
            case 2: {
                QuickStartViewActivity activity = (QuickStartViewActivity)this.target;
                String title = activity.getString(R.string.contact_us);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.contact_us)");
                Intrinsics.checkNotNullParameter(activity, "ctx");
                Intrinsics.checkNotNullParameter(title, "title");
                // Opens FragmentActivity with fragment type 0 and the localized contact-us title
                // as extras.
                Intent intent = new Intent(activity, FragmentActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_TYPE", 0);
                intent.putExtra("EXTRA_FRAGMENT_TITLE", title);
                activity.startActivity(intent);
                Bundle bundle = new Bundle();
                bundle.putString("QuickstartView", "Need Help");
                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                FirebaseAnalytics analytics = App.firebaseAnalytics;
                if (analytics != null) {
                    analytics.logEvent("interaction", bundle);
                }
                break;
            }
            case 3: {
                QuickStartViewActivity activity = (QuickStartViewActivity)this.target;
                String title = activity.getString(R.string.forgot_password);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.forgot_password)");
                // Unlike type 0, this intent comes from PatientDeepLinkActivity.createIntent,
                // given the fixed URL and the forgot-password title.
                activity.startActivity(PatientDeepLinkActivity.createIntent(activity, "https://myidentity-support.platform.athenahealth.com/oauth2/v1/authorize?client_id=YOUR_CLIENT_ID&idp=&nonce=unimplemented&prompt=&redirect_uri=https%3A%2F%2Foauth.portalpreview.athenahealth.com%2Foauthresponse.php&response_type=code&scope=openid%20email%20communicator.external_accounts.read&state=%7B%22LANGUAGE%22%3A%22en%22%2C%22COMMUNICATORBRANDID%22%3A%221%22%2C%22ANTIFORGERYTOKEN%22%3A%22YOUR_ANTIFORGERY_TOKEN%22%2C%22PRACTICEID%22%3A%228042%22%2C%22IDENTITYPROVIDER%22%3A%22patient_identity%22%2C%22PORTALREDIRECTURL%22%3A%22https%3A%5C%2F%5C%2Fportalpreview.athenahealth.com%5C%2F8042-1%5C%2F%22%7D#signin/athena-forgot-password", title));
                Bundle bundle = new Bundle();
                bundle.putString("QuickstartView", "Forgot Password");
                bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                FirebaseAnalytics analytics = App.firebaseAnalytics;
                if (analytics != null) {
                    analytics.logEvent("interaction", bundle);
                }
                break;
            }
            default: {
                throw null;
            }
        }

    }
}
