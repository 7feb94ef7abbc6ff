package app.analytics;

import android.os.Handler;

import com.melvirex.priviaapp.App;
import com.melvirex.priviaapp.network.mapper.AuthMapper;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.AsyncKt;

public final class AppConfig {
    public static Handler handler;
    public static boolean isLoading;
    public static boolean isRefreshing;
    public static Date lastActivityTime = new Date();
    public static Date lastRefreshTime;
    public static Date sessionStartTime = new Date();
    public static boolean sessionActive = true;
    public static final AppConfig INSTANCE;
    public static Date lastBackgroundedAt = new Date();
    public static boolean isSyncing;
    public static boolean isUploading;
    /**
     * Forces quick start at the next routing (Splash, quick start launch intent, onboarding, home).
     */
    public static boolean pendingRedirect;
    public static boolean virtualVisitActive;
    public static Date authDate;
    public static Date authTime;

    /**
     * True only when the session is flagged inactive and an access token is still stored.
     */
    public final boolean isSessionActive() {
        if (!AppConfig.sessionActive) {
            if (PreferenceStore.getAccessToken().length() > 0) {
                return true;
            }
        }
        return false;
    }

    static {
        INSTANCE = new AppConfig();
    }

    /**
     * Without an access token nothing is scheduled, so the chain of checks stops. An inactivity
     * reset also schedules no further check.
     */
    public final void checkSession() {
        if (PreferenceStore.getAccessToken().length() > 0) {
            // Check for inactivity (15 minutes)
            long inactivityTime = new Date().getTime() - AppConfig.lastActivityTime.getTime();
            // 15 * 60 * 1000 = 900000 ms. Loading or refreshing postpones the reset.
            if (inactivityTime > 15 * 60 * 1000 && !AppConfig.isLoading && !AppConfig.isRefreshing) {
                App.InstanceHolder.getInstance().resetToQuickStart();
                return;
            }

            // Check for last refresh time (10 minutes)
            if (AppConfig.lastRefreshTime != null) {
                long now = new Date().getTime();
                Date lastRefresh = AppConfig.lastRefreshTime;
                Intrinsics.checkNotNull(lastRefresh);
                long refreshTime = now - lastRefresh.getTime();
                if (refreshTime <= 10 * 60 * 1000) {
                    // Recently refreshed, schedule next check in 5 minutes
                    getHandler().removeCallbacksAndMessages(null);
                    getHandler().postDelayed(SessionCheckTask.INSTANCE, 5 * 60 * 1000);
                    return;
                }
            }

            // Try to refresh token in background
            new AuthMapper().refreshTokenInBackground(TokenRefreshCallback.INSTANCE);
        }
    }

    public final Handler getHandler() {
        if (AppConfig.handler == null) {
            // Created on first use through HandlerInitializer.
            AsyncKt.runOnUiThread(App.InstanceHolder.getInstance(), HandlerInitializer.INSTANCE);
        }
        Handler handler = AppConfig.handler;
        Intrinsics.checkNotNull(handler);
        return handler;
    }

    /**
     * Saves the sign-in time so that a later start of the app can tell a sign-in made in this
     * app's flow.
     */
    public static void persist() {
        PreferenceStore.prefs.edit()
                .putLong("AUTH_DATE", AppConfig.authDate != null ? AppConfig.authDate.getTime() : 0L)
                .putLong("AUTH_TIME", AppConfig.authTime != null ? AppConfig.authTime.getTime() : 0L)
                .apply();
    }

    /**
     * Valid when a sign-in was saved by persist(); the saved times are read back into authDate and
     * authTime.
     */
    public final boolean isValid() {
        long date = PreferenceStore.prefs.getLong("AUTH_DATE", 0L);
        long time = PreferenceStore.prefs.getLong("AUTH_TIME", 0L);
        if (date == 0L) {
            return false;
        }
        AppConfig.authDate = new Date(date);
        AppConfig.authTime = new Date(time);
        return true;
    }
}
