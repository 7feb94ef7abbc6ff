package app.analytics;

import android.os.Handler;

import com.melvirex.priviaapp.App;
import com.melvirex.priviaapp.network.mapper.AuthMapper;

import java.util.Date;

import p.l.c.g;

public final class AppConfig {
    public static Handler handler;
    public static boolean isLoading;
    public static boolean isRefreshing;
    public static Date lastActivityTime = new Date();
    public static Date lastRefreshTime;
    public static Date sessionStartTime = new Date();
    public static boolean sessionActive = true;
    public static final AppConfig INSTANCE;

    /**
     * True only when the session is flagged inactive and an access token is still stored.
     */
    public final boolean isSessionActive() {
        if (!AppConfig.sessionActive) {
            PreferenceStore preferenceStore = PreferenceStore.INSTANCE;
            if (preferenceStore.getAccessToken().length() > 0) {
                return true;
            }
        }
        return false;
    }

    static {
        AppConfig appConfig = new AppConfig();
        INSTANCE = appConfig;
    }

    /**
     * Without an access token nothing is scheduled, so the chain of checks stops. An inactivity
     * reset also schedules no further check.
     */
    public final void checkSession() {
        PreferenceStore preferenceStore = PreferenceStore.INSTANCE;
        if (preferenceStore.getAccessToken().length() > 0) {
            // Check for inactivity (15 minutes)
            long inactivityTime = new Date().getTime() - AppConfig.lastActivityTime.getTime();
            // 15 * 60 * 1000 = 900000 ms. Loading or refreshing postpones the reset.
            if (inactivityTime > 15 * 60 * 1000 && !AppConfig.isLoading && !AppConfig.isRefreshing) {
                App.Companion.getInstance().resetToQuickStart();
                return;
            }

            // Check for last refresh time (10 minutes)
            if (AppConfig.lastRefreshTime != null) {
                long now = new Date().getTime();
                Date lastRefresh = AppConfig.lastRefreshTime;
                g.c(lastRefresh);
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
            t.a.a.e.b(App.Companion.getInstance(), HandlerInitializer.INSTANCE);
        }
        Handler handler = AppConfig.handler;
        g.c(handler);
        return handler;
    }
}
