// Stand-in for Google Analytics' Tracker: the members this app calls. The configuration read from
// the tracker's xml is kept in memory, where a run can read it; nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Tracker {

    private final Map<String, String> config = new HashMap<>();

    Tracker(Context context, int configResId) {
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

    // No screens are sent, so there is nothing to track.
    public void enableAutoActivityTracking(boolean enabled) {
    }

    /**
     * Not in the library's Tracker; only this stub exposes the configuration.
     */
    public Map<String, String> getConfig() {
        return Collections.unmodifiableMap(config);
    }
}
