/*
 * Stores the access and refresh tokens in a private SharedPreferences file that is opened once
 * when the class initializes, so the App instance must already exist by first use. The getters
 * return an empty string when a token is missing. The setters write with apply(), which updates
 * the in-memory values at once and saves to disk in the background.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvirex.priviaapp.App;

import kotlin.jvm.internal.Intrinsics;

public final class PreferenceStore {
    public static SharedPreferences prefs;
    public static final PreferenceStore INSTANCE;

    public static String getAccessToken() {
        String token = prefs.getString("ACCESS_TOKEN", "");
        // A null stored value is turned into an empty string, so callers can test length without a
        // null check.
        if (token == null) {
            token = "";
        }
        return token;
    }

    public static String getRefreshToken() {
        String token = prefs.getString("REFRESH_TOKEN", "");
        if (token == null) {
            token = "";
        }
        return token;
    }

    public static void setRefreshToken(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        prefs.edit().putString("REFRESH_TOKEN", value).apply();
    }

    public static void setAccessToken(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        prefs.edit().putString("ACCESS_TOKEN", value).apply();
    }

    static {
        INSTANCE = null;
        SharedPreferences sharedPreferences = App.InstanceHolder.getInstance().getSharedPreferences("com.melvirex.priviaapp.prefs", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "App.instance.getSharedPr\u2026ME, Context.MODE_PRIVATE)");
        prefs = sharedPreferences;
    }
}
