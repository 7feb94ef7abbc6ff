package eventloop.handler

import android.os.Handler
import android.os.Message
import android.util.Log

/**
 * Runs messages on the looper of [handler] and logs what they throw under [tag] instead of
 * letting it end the looper's thread; with [rethrow] the exception is passed on after logging.
 */
class SafeHandler(
    handler: Handler,
    tag: String?,
    private val rethrow: Boolean
) : Handler(handler.looper) {
    /**
     * A null tag logs under "SafeHandler".
     */
    private val tag = tag ?: "SafeHandler"

    override fun dispatchMessage(msg: Message) {
        try {
            super.dispatchMessage(msg)
        } catch (e: Exception) {
            // Only Exception is caught; an Error still reaches the looper's thread.
            Log.e(tag, "Message " + msg.what + " failed", e)
            // Rethrows the same exception object, so callers see the original stack trace.
            if (rethrow) throw e
        }
    }
}
