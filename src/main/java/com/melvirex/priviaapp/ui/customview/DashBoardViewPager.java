package com.melvirex.priviaapp.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

/**
 * ViewPager normally fills whatever height its parent offers; this subclass sizes itself to its
 * content instead.
 */
public final class DashBoardViewPager extends ViewPager {
    public DashBoardViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNull(context);
    }

    /** Measures every page and makes the pager as tall as its tallest page. */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int makeMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        int i = 0;
        int maxHeight = 0;
        while (i < childCount) {
            View childAt = getChildAt(i);
            // A height spec of 0 is UNSPECIFIED, so each page reports its natural height rather
            // than being clipped to the pager.
            childAt.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            Intrinsics.checkNotNullExpressionValue(childAt, "child");
            int measuredHeight = childAt.getMeasuredHeight();
            if (measuredHeight > maxHeight) {
                maxHeight = measuredHeight;
            }
            i++;
        }
        // With no pages, or only zero-height pages, the parent's height spec is kept instead of
        // forcing an exact height of 0.
        if (maxHeight != 0) {
            makeMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        } else {
            makeMeasureSpec = heightMeasureSpec;
        }
        // The second pass fixes the pager's height; for example, pages of 300 and 520 pixels give
        // a pager exactly 520 pixels tall.
        super.onMeasure(widthMeasureSpec, makeMeasureSpec);
    }
}
