/*
 * Callback for a features request. Only when the call reports success and returns a non-null
 * response does it refresh the activity's LWA visibility and then update the stored features for
 * that activity. Any other outcome does nothing.
 */
package app.ui;

import com.melvirex.priviaapp.network.model.FeaturesResponse;
import com.melvirex.priviaapp.ui.activities.QuickStartViewActivity;

import app.analytics.AnalyticsConstants;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class QuickStartFeaturesHandler extends Lambda<Unit> implements Function2<Boolean, FeaturesResponse, Unit> {
  public final QuickStartViewActivity activity;

  @Override
  public Unit invoke(Boolean success, FeaturesResponse response) {
    if (success.booleanValue() && response != null) {
      activity.refreshLwaVisibility();
      AnalyticsConstants.updateFeatures(activity);
    }
    return Unit.INSTANCE;
  }

  public QuickStartFeaturesHandler(QuickStartViewActivity activity) {
    super(2);
    this.activity = activity;
  }
}
