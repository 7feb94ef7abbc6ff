/*
 * Keeps the onboarding controls in step with the ViewPager on each page selection. It shows the
 * back label on any page after the first, switches the next label to done on the last page,
 * highlights the matching indicator image and moves accessibility focus to the new page's title.
 * The pager, labels, adapter and indicator list all come from the activity, so the activity's
 * adapter must be set before any page change.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.OnBoardingActivity;

import app.adapter.OnBoardingAdapter;
import app.analytics.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class OnBoardingPageListener implements ViewPager.OnPageChangeListener {
  public final OnBoardingActivity activity;

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // State comes from the pager's current item; the position argument is used only for the tag
    // lookup further down.
    int currentItem = ((ViewPager) activity.findCachedView(R.id.viewpager)).getCurrentItem();
    TextView backButton = ((AppCompatTextView) activity.findCachedView(R.id.backTV));
    Intrinsics.checkNotNullExpressionValue(backButton, "backTV");
    backButton.setVisibility(currentItem > 0 ? View.VISIBLE : View.GONE);
    TextView nextButton = ((AppCompatTextView) activity.findCachedView(R.id.nextTV));
    Intrinsics.checkNotNullExpressionValue(nextButton, "nextTV");
    OnBoardingAdapter adapter = activity.adapter;
    // An unset adapter throws an uninitialized-property exception instead of proceeding.
    if (adapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("adapter");
      throw null;
    }
    // With 3 pages, item 2 equals getCount() - 1 and shows done, while items 0 and 1 show next.
    nextButton.setText(activity.getString(currentItem == adapter.getCount() - 1 ? R.string.done : R.string.next));
    int unused = OnBoardingActivity.DEFAULT_VALUE;
    int i = 0;
    // Indicators match pages by list order, so index i is drawn solid only when it equals the
    // current item.
    for (ImageView imageView : activity.indicators) {
      imageView.setImageResource(i == currentItem ? R.drawable.round_solid : R.drawable.indicator_unselected);
      i++;
    }

    ConstraintLayout fullLayout = (ConstraintLayout) activity.findCachedView(R.id.fullLayout);
    if (fullLayout != null) {
      fullLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    try {
      // Each page is found by the tag "tag" plus its position, for example "tag2"; if it is
      // missing, the exception is swallowed and focus simply stays where it was.
      ViewGroup page = (ViewGroup) ((ViewPager) activity.findCachedView(R.id.viewpager)).findViewWithTag("tag" + position);
      TextView title = page.findViewById(R.id.titleTV);
      Intrinsics.checkNotNullExpressionValue(title, "viewpager.findViewWithTa…d<TextView>(R.id.titleTV)");
      CommonUtils.requestFocusForAccessibility(title);
    } catch (Exception e) {
    }
  }

  public OnBoardingPageListener(OnBoardingActivity onBoardingActivity) {
    this.activity = onBoardingActivity;
  }
}
