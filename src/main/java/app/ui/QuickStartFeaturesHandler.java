package app.ui;

import com.melvirex.priviaapp.network.model.FeaturesResponse;
import com.melvirex.priviaapp.ui.activities.QuickStartViewActivity;

import app.analytics.AnalyticsConstants;
import p.l.b.p_2;

/**
 * Refreshes visibility and analytics features only when the fetch succeeded and returned a
 * response.
 */
public final class QuickStartFeaturesHandler extends p.l.c.h implements p_2<Boolean, FeaturesResponse, p.h> {
  public final QuickStartViewActivity activity;

  @Override
  public Object b(Object b, Object r) {
    if (((Boolean) b).booleanValue() && (FeaturesResponse) r != null) {
      activity.refreshLwaVisibility();
      AnalyticsConstants analyticsConstants = AnalyticsConstants.instance;
      AnalyticsConstants.updateFeatures(activity);
    }
    return p.h.a;
  }

  public QuickStartFeaturesHandler(QuickStartViewActivity activity) {
    super(2);
    this.activity = activity;
  }
}
