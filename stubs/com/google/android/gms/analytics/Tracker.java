// Stand-in for Google Analytics' Tracker: only the members this app calls. The configuration read
// from the tracker's xml and the screens of the activities started are kept in memory; nothing is
// sent.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Tracker {

    private final Context context;

    private final Map<String, String> config = new HashMap<>();

    private final List<String> screens = new ArrayList<>();

    private boolean autoActivityTracking;

    private boolean callbacksRegistered;

    Tracker(Context context, int configResId) {
        this.context = context;
        readConfig(configResId);
    }

    private void readConfig(int configResId) {
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.TEXT && name != null) {
                    config.put(name, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        } catch (Exception e) {
            // An unreadable configuration leaves the tracker without one.
            Log.w("Tracker", "Cannot read tracker configuration " + configResId, e);
        }
    }

    // When on, each activity started is kept as a screen, named by its class.
    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
        if (enabled && !callbacksRegistered && context instanceof Application) {
            callbacksRegistered = true;
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                    if (autoActivityTracking) {
                        synchronized (screens) {
                            screens.add(activity.getClass().getName());
                        }
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public Map<String, String> getConfig() {
        return Collections.unmodifiableMap(config);
    }

    public List<String> getScreens() {
        synchronized (screens) {
            return Collections.unmodifiableList(new ArrayList<>(screens));
        }
    }
}
