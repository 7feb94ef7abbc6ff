/*
 * Robolectric tests for the four-page onboarding flow, reached the way a user reaches it: the
 * splash is created, the main looper is advanced one second, and the activity it starts is taken.
 * Page position is checked two ways, through the pager's current item and through which indicator
 * dot shows the solid drawable. Finishing the flow is checked through the stored flag that the
 * splash reads on its next launch.
 */
package com.melvirex.priviaapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.analytics.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    @Before
    public void setUp() {
        AppRun.start();
    }

    private static OnBoardingActivity fromLauncher() {
        SplashActivity splash = AppRun.splash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return AppRun.next(splash);
    }

    /**
     * Returns the index of the dot whose drawable came from round_solid, or -1 if there is none.
     * The inner assert fails if a second dot is also solid, so exactly one selected dot is
     * enforced; on the third page, for example, ind3 is solid and 2 is returned.
     */
    private static int selectedDot(OnBoardingActivity activity) {
        int[] ids = {R.id.ind1, R.id.ind2, R.id.ind3, R.id.ind4};
        int selected = -1;
        for (int i = 0; i < ids.length; i++) {
            ImageView dot = activity.findViewById(ids[i]);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.round_solid) {
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }

    @Test
    public void nextBackAndDoneMoveThroughTheFourPagesOnce() {
        OnBoardingActivity activity = fromLauncher();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TextView back = activity.findViewById(R.id.backTV);
        TextView next = activity.findViewById(R.id.nextTV);
        assertEquals(View.GONE, back.getVisibility());

        // Three Next clicks move from page 0 to page 3, checking the pager and the dot together
        // after each step.
        for (int page = 1; page < 4; page++) {
            AppRun.click(next);
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page, selectedDot(activity));
        }
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals("Done", next.getText().toString());

        AppRun.click(back);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, selectedDot(activity));
        assertEquals("Next", next.getText().toString());

        // From page 2 the first click reaches the last page, and the second, now labelled Done,
        // finishes into quick start.
        next.performClick();
        next.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(AppRun.next(activity) instanceof QuickStartViewActivity);

        // Done stores false for the onboarding flag, so a new splash routes straight to quick
        // start.
        assertFalse(PreferenceStore.prefs.getBoolean("CAN_SHOW_ON_BOARDING_SCREENS", true));
        SplashActivity splash = AppRun.splash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(QuickStartViewActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipFromASecondPageGoesHomeWithAStoredSignIn() {
        OnBoardingActivity activity = fromLauncher();
        // With an access token stored, Skip on the second page goes straight home and leaves the
        // token untouched.
        PreferenceStore.setAccessToken("token");
        activity.findViewById(R.id.nextTV).performClick();
        activity.findViewById(R.id.skipTV).performClick();
        assertEquals(NewHomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("token", PreferenceStore.getAccessToken());
    }
}
