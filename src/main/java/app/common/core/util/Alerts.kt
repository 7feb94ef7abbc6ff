package app.common.core.util

import android.app.Activity
import android.content.DialogInterface
import androidx.annotation.StringRes
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert

/**
 * Builds an alert with a message and a title from resources; init adds the buttons. The caller
 * shows it.
 */
fun Activity.showAlert(@StringRes msg: Int, @StringRes title: Int, init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> {
    // Argument order follows Anko's alert: message first, then title.
    return alert(msg, title, init)
}
