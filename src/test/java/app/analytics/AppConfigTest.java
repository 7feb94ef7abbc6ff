/*
 * Checks three outcomes of the signed-in session timer. A background token refresh happens only
 * when the last one is old, long idleness signs the member out to Quick start, and a refused
 * refresh clears both tokens. Each test moves the main looper in five-minute steps. After a
 * sign-out or a refused refresh, the test checks that no more requests follow, so the timer is
 * shown to stop.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;
import com.melvirex.priviaapp.ui.activities.QuickStartViewActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The session check started once signed in: Robolectric's clock runs its timer, the Date stamps are set back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConfigTest {
    /**
     * refreshes() counts exact matches of this line in the server's log, so any change to the
     * refresh query string would make the count zero.
     */
    private static final String REFRESH = "GET /api/external/mobile/refresh_token?third_party_id=tp-1001";

    private StubServer server;

    @Before
    public void setUp() {
        server = AppRun.start();
    }

    private int refreshes() {
        return Collections.frequency(server.requests(), REFRESH);
    }

    private static void minutesPass(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    private static Date minutesAgo(int minutes) {
        // The long factor keeps the product in long arithmetic; 11 gives a stamp 660,000 ms before
        // now.
        return new Date(new Date().getTime() - minutes * 60_000L);
    }

    @Test
    public void checkStartsOnceSignedInAndRefreshesOnlyAnOldRefresh() {
        AppRun.signIn(server, "alex");
        String access = PreferenceStore.getAccessToken();
        // A fresh stamp, so the first five-minute step must not refresh.
        AppConfig.lastRefreshTime = new Date();

        minutesPass(5);
        // One more pass of the main looper, so any work the timer posted has run before the count
        // is read.
        AppRun.idleUntil(() -> true);
        assertEquals(0, refreshes());

        AppConfig.lastRefreshTime = minutesAgo(11);
        minutesPass(5);
        // Waits for exactly one refresh and for lastRefreshTime to be renewed within the last
        // minute; the 11-minute-old stamp is what makes that refresh due.
        AppRun.idleUntil(() -> refreshes() == 1 && new Date().getTime() - AppConfig.lastRefreshTime.getTime() < 60_000L);
        assertNotEquals(access, PreferenceStore.getAccessToken());
    }

    @Test
    public void fifteenMinutesWithoutATouchResetToQuickStart() {
        NewHomeActivity home = AppRun.signIn(server, "alex");
        AppConfig.lastRefreshTime = new Date();

        AppConfig.lastActivityTime = minutesAgo(16);
        long now = SystemClock.uptimeMillis();
        // A touch on Home. The check five minutes later keeps the session, so the touch must have
        // renewed lastActivityTime from its 16-minute-old value.
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        minutesPass(5);
        assertTrue(PreferenceStore.getAccessToken().length() > 0);
        assertNull(AppRun.started(QuickStartViewActivity.class));

        AppConfig.lastActivityTime = minutesAgo(16);
        minutesPass(5);
        assertEquals("", PreferenceStore.getAccessToken());
        assertEquals("", PreferenceStore.getRefreshToken());
        assertNotNull(AppRun.started(QuickStartViewActivity.class));

        // Once signed out, ten further minutes must bring no request at all.
        int calls = server.requests().size();
        minutesPass(10);
        AppRun.idleUntil(() -> true);
        assertEquals(calls, server.requests().size());
    }

    @Test
    public void refusedBackgroundRefreshClearsTheTokensAndEndsTheChecks() {
        AppRun.signIn(server, "alex");
        // A refresh token the stub server refuses, so the first background refresh fails.
        PreferenceStore.setRefreshToken("revoked-refresh-token");

        minutesPass(5);
        AppRun.idleUntil(() -> PreferenceStore.getRefreshToken().isEmpty());
        assertEquals("", PreferenceStore.getAccessToken());
        assertEquals(1, refreshes());

        minutesPass(10);
        AppRun.idleUntil(() -> true);
        assertEquals(1, refreshes());
        assertNull(AppConfig.lastRefreshTime);
    }
}
