// Stand-in for Anko's dialogs (AndroidDialogs.kt): alert and progressDialog on a Context, only the
// forms this app calls.
@file:Suppress("DEPRECATION")

package org.jetbrains.anko

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

fun Context.alert(
    message: CharSequence,
    title: CharSequence? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<AlertDialog> {
    val builder = AndroidAlertBuilder(this)
    if (title != null) {
        builder.title = title
    }
    builder.message = message
    init?.invoke(builder)
    return builder
}

fun Context.alert(
    message: Int,
    title: Int? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<AlertDialog> {
    val builder = AndroidAlertBuilder(this)
    if (title != null) {
        builder.titleResource = title
    }
    builder.messageResource = message
    init?.invoke(builder)
    return builder
}

// A horizontal progress dialog, shown once init has run.
fun Context.progressDialog(
    message: CharSequence? = null,
    title: CharSequence? = null,
    init: (ProgressDialog.() -> Unit)? = null
): ProgressDialog {
    val dialog = ProgressDialog(this)
    dialog.isIndeterminate = false
    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
    if (message != null) {
        dialog.setMessage(message)
    }
    if (title != null) {
        dialog.setTitle(title)
    }
    init?.invoke(dialog)
    dialog.show()
    return dialog
}
