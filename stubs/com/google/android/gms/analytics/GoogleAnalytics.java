// Stand-in for Google Analytics (play-services-analytics): only the members this app calls. Nothing
// is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    // configResId is an xml resource of <string>, <bool> and <integer> items such as ga_trackingId.
    public Tracker newTracker(int configResId) {
        return new Tracker(context, configResId);
    }
}
