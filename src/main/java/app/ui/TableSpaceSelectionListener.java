/*
 * Handles a table-space pick by opening the patient deep-link screen on a login URL built from the
 * chosen context id. It then logs two Firebase Analytics events: an interaction event recording
 * the selection and a screen_view event for the authentication screen. Both events carry the
 * stored third-party user id. Each event is skipped when the app's analytics instance is null, but
 * the screen launch happens either way.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvirex.priviaapp.App;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity;
import com.melvirex.priviaapp.ui.activities.TableSpacePickerActivity;

import java.util.Objects;

import app.adapter.TableSpaceAdapter;
import app.analytics.AnalyticsConstants;

import kotlin.jvm.internal.Intrinsics;

public final class TableSpaceSelectionListener implements TableSpaceAdapter.TableSpaceCallback {

  public final TableSpacePickerActivity activity;

  public TableSpaceSelectionListener(TableSpacePickerActivity tableSpacePickerActivity) {
    this.activity = tableSpacePickerActivity;
  }

  @Override
  public void onSpaceSelected(int athenaContextId) {
    Activity context = activity;
    Objects.requireNonNull(context);
    // The id becomes the athena_context_id query parameter; for example, id 42 ends the URL with
    // athena_context_id=42.
    String deepLink = "https://secure.health-portal.example/fhir_sso/mobile_launch/?athena_context_id=" + athenaContextId;
    String title = context.getString(R.string.login);
    Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.login)");
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(deepLink, "url");
    Intrinsics.checkNotNullParameter(title, "title");
    Intent intent = new Intent(context, PatientDeepLinkActivity.class);
    // Flags the launch as not an actual deep link and passes the login string under the title key.
    intent.putExtra("IsActualDeepLink", false);
    intent.putExtra("title", title);
    intent.setData(Uri.parse(deepLink));
    context.startActivity(intent);
    String key = "TablespaceSelection";
    // The selection is logged under the TablespaceSelection key with the id as text, for example
    // "42".
    String value = String.valueOf(athenaContextId);
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(value, "value");
    Bundle bundle = new Bundle();
    bundle.putString(key, value);
    bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
    Objects.requireNonNull(App.InstanceHolder);
    FirebaseAnalytics firebaseAnalytics = App.firebaseAnalytics;
    if (firebaseAnalytics != null) {
      firebaseAnalytics.logEvent("interaction", bundle);
    }
    // Screen name and screen class are both AuthenticationScreen, the parameters Firebase expects
    // on a screen_view event.
    Intrinsics.checkNotNullParameter("AuthenticationScreen", "screenName");
    Bundle bundle2 = new Bundle();
    bundle2.putString("screen_name", "AuthenticationScreen");
    bundle2.putString("screen_class", "AuthenticationScreen");
    bundle2.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
    FirebaseAnalytics firebaseAnalytics2 = App.firebaseAnalytics;
    if (firebaseAnalytics2 != null) {
      firebaseAnalytics2.logEvent("screen_view", bundle2);
    }
  }
}
