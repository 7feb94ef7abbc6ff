package com.melvirex.priviaapp.app.analytics

import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.Patterns
import android.view.MotionEvent
import android.widget.TextView

/**
 * Hands taps on a TextView's links to the listener instead of opening their URLs. A link is
 * reported by its visible text, with the kind of text it is: a phone number, a web address, an
 * e-mail address or none of these.
 */
class LinkClickMovementMethod(private val listener: LinkClickListener, context: Context?) : LinkMovementMethod() {

    enum class LinkType {
        PHONE_NUMBER, WEB_URL, EMAIL_ADDRESS, NONE
    }

    interface LinkClickListener {
        // A link was pressed
        fun onLinkClick(link: String)

        // A link was tapped (pressed and released)
        fun onLinkTypeClick(link: String, linkType: LinkType)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            // Moves the touch into layout coordinates: x 120 with left padding 16 and no scroll
            // gives 104.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            // Taps past the end of a line map to its last offset, so a link ending a line also
            // catches taps in the blank space after it.
            val spans = buffer.getSpans(offset, offset, URLSpan::class.java)
            if (spans.isNotEmpty()) {
                // When spans overlap, the first one returned wins.
                val start = buffer.getSpanStart(spans[0])
                val end = buffer.getSpanEnd(spans[0])
                // Reports the visible text, not the span's URL; a link whose text differs from its
                // URL is reported by its text.
                val link = buffer.subSequence(start, end).toString()
                if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, start, end)
                    listener.onLinkClick(link)
                } else {
                    Selection.removeSelection(buffer)
                    listener.onLinkTypeClick(link, linkTypeOf(link))
                }
                // Consuming both down and up keeps LinkMovementMethod from opening the URL on up.
                return true
            }
            // A touch outside any link clears a selection left by an earlier down.
            Selection.removeSelection(buffer)
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    private fun linkTypeOf(link: String): LinkType {
        return when {
            // The first match wins, so text that fits several patterns gets the earliest kind.
            Patterns.PHONE.matcher(link).matches() -> LinkType.PHONE_NUMBER
            Patterns.EMAIL_ADDRESS.matcher(link).matches() -> LinkType.EMAIL_ADDRESS
            Patterns.WEB_URL.matcher(link).matches() -> LinkType.WEB_URL
            else -> LinkType.NONE
        }
    }
}
