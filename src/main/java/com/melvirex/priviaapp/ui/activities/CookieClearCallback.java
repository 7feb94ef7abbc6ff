/*
 * Shared no-op cookie-removal callback that ignores the result it receives.
 */
package com.melvirex.priviaapp.ui.activities;

import android.webkit.ValueCallback;

public final class CookieClearCallback<T> implements ValueCallback {
    public static final CookieClearCallback INSTANCE = new CookieClearCallback<>();

    @Override
    public void onReceiveValue(Object value) {
    }
}
