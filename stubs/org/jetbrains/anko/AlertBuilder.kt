// Stand-in for Anko's AlertBuilder (org.jetbrains.anko): only the members this app calls.
package org.jetbrains.anko

import android.content.DialogInterface

interface AlertBuilder<out D : DialogInterface> {

    var title: CharSequence

    var titleResource: Int

    var message: CharSequence

    var messageResource: Int

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)

    fun onCancelled(handler: (dialog: DialogInterface) -> Unit)

    fun show(): D
}
