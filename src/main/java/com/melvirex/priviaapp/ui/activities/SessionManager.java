package com.melvirex.priviaapp.ui.activities;

import app.analytics.AnalyticsConstants;
import app.analytics.AppConfig;
import app.analytics.PreferenceStore;

/**
 * Clears the stored tokens and the selected patient and visit state, as App.resetToQuickStart
 * does, but starts no screen.
 */
public final class SessionManager {

    public static void clearSession() {
        // Empty tokens make AnalyticsConstants.isLoggedIn false.
        PreferenceStore.setAccessToken("");
        PreferenceStore.setRefreshToken("");

        // Null removes every pending task and message on the shared handler, so nothing queued for
        // the old session runs later.
        AppConfig.INSTANCE.getHandler().removeCallbacksAndMessages(null);

        AnalyticsConstants.selectedPermissionIndex = 0;
        AnalyticsConstants.selectedPatientName = null;
        AnalyticsConstants.selectedVisitId = null;
        AnalyticsConstants.athenaPortalEmail = "";
        // "NA" matches the startup value used in analytics events.
        AnalyticsConstants.athenaPortalThirdpartyUserId = "NA";
        AnalyticsConstants.quickStartVisitId = null;
    }
}
