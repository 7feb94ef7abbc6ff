/*
 * Ignores the Boolean result of asynchronous WebView cookie calls.
 */
package com.melvirex.priviaapp.ui.fragments

import android.webkit.ValueCallback

object NoOpCallback : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
    }
}
