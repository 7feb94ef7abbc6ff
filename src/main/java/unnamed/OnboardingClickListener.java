/*
 * Drives the onboarding pager in an OnBoardingActivity. Kind 0 steps back one page, kind 1 steps
 * forward or finishes on the last page, and kind 2 skips onboarding. Finishing and skipping both
 * log an interaction event labelled with the one-based card number, then call
 * OnBoardingActivity.launchNextScreen. Only the finish path also calls finish() on the activity.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvirex.priviaapp.App;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.OnBoardingActivity;
import app.adapter.OnBoardingAdapter;
import app.analytics.AnalyticsConstants;

import kotlin.jvm.internal.Intrinsics;

public final class OnboardingClickListener implements View.OnClickListener {
    // Selects which of the bundled click handlers this instance runs.
    public final int kind;
    /**
     * Cast to OnBoardingActivity in every branch, so it must be that activity.
     */
    public final Object activity;

    @Override
    public final void onClick(View it) {
        Bundle doneParams;
        Bundle skipParams;
        switch (this.kind) {
            case 0:
                ViewPager pager = (ViewPager) ((OnBoardingActivity) this.activity)
                        .findCachedView(R.id.viewpager);
                Intrinsics.checkNotNullExpressionValue(pager, "viewpager");
                // On the first page this asks for item -1, which ViewPager clamps to 0, so back
                // has no visible effect there.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;
            case 1:
                pager = (ViewPager) ((OnBoardingActivity) this.activity).findCachedView(R.id.viewpager);
                Intrinsics.checkNotNullExpressionValue(pager, "viewpager");
                int currentItem = pager.getCurrentItem();
                OnBoardingAdapter adapter = ((OnBoardingActivity) this.activity).adapter;
                // adapter is a lateinit property of the activity. Reading it before it is set
                // throws UninitializedPropertyAccessException naming adapter.
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }

                // With 4 pages, items 0 to 2 advance. On item 3 the test 3 < 3 fails, and
                // onboarding finishes.
                if (currentItem < adapter.getCount() - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    // getCurrentItem is zero-based, so on the last of four cards the label is
                    // "Card #4 - Done".
                    String doneLabel = "Card #" + (pager.getCurrentItem() + 1) + " - Done";
                    doneParams = new Bundle();
                    doneParams.putString("OnboardingScreens", doneLabel);
                    doneParams.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                    FirebaseAnalytics analytics = App.firebaseAnalytics;
                    if (analytics != null) {
                        analytics.logEvent("interaction", doneParams);
                    }

                    // The next screen is launched before finish() closes the onboarding activity.
                    OnBoardingActivity.launchNextScreen((OnBoardingActivity) this.activity);
                    ((OnBoardingActivity) this.activity).finish();
                }
                break;
            case 2:
                pager = (ViewPager) ((OnBoardingActivity) this.activity).findCachedView(R.id.viewpager);
                Intrinsics.checkNotNullExpressionValue(pager, "viewpager");
                // Skip works from any card. On the second card the label is "Card #2 - Skip".
                String skipLabel = "Card #" + (pager.getCurrentItem() + 1) + " - Skip";
                skipParams = new Bundle();
                skipParams.putString("OnboardingScreens", skipLabel);
                skipParams.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                FirebaseAnalytics skipAnalytics = App.firebaseAnalytics;
                if (skipAnalytics != null) {
                    skipAnalytics.logEvent("interaction", skipParams);
                }

                OnBoardingActivity.launchNextScreen((OnBoardingActivity) this.activity);
                break;
            default:
                // Any kind outside 0 to 2 throws a NullPointerException.
                throw null;
        }

    }

    public OnboardingClickListener(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }
}
