package app.common.base.analytics

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Checks the date typed into editText once it is as long as the MM/dd/yyyy pattern, and calls
 * onErrorCallback when the text is not a real calendar date (for example 02/30/2000).
 */
class DateFieldValidator(val editText: TextInputEditText) {

    var onErrorCallback: () -> Unit = {}

    val watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString() ?: return
            // Text shorter than the 10-character pattern is still being typed and is not checked.
            // The callback fires on every edit while the text is invalid.
            if (text.length >= DATE_PATTERN.length && !isValidDate(text)) {
                onErrorCallback()
            }
        }
    }

    // Strict parsing of the whole text: month 13, day 30 of February or trailing characters fail.
    private fun isValidDate(text: String): Boolean {
        // A fixed locale keeps parsing the same whatever the device language.
        val format = SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH)
        format.isLenient = false
        val position = ParsePosition(0)
        // "02/30/2000" fails the strict parse. "12/31/2000 " parses but stops before the space, so
        // the index test fails.
        return format.parse(text, position) != null && position.index == text.length
    }

    companion object {
        const val DATE_PATTERN = "MM/dd/yyyy"
    }
}
