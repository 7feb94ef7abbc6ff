/*
 * Builds Android Handlers, preferring asynchronous ones whose messages are not held back by sync
 * barriers, and exposes a SafeHandler on the main looper, or null if creating it throws.
 */
package eventloop.handler

import android.os.Build
import android.os.Handler
import android.os.Looper

/**
 * Factory for [Handler]
 */
object HandlerFactory {

    val mainHandler = runCatching { SafeHandler(createHandler(Looper.getMainLooper(), async = true), null, false) }
        .getOrElse { null }

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler =
        if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the static createAsync factory is called through reflection. Earlier
            // versions try the three-argument constructor and fall back to a plain Handler if it
            // is absent.
            Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            ).invoke(null, looper) as Handler
        } else if (async) {
            val constructor = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.java
                )
            } catch (e: NoSuchMethodException) {
                return Handler(looper)
            }
            constructor.newInstance(looper, null, async)
        } else {
            Handler(looper)
        }
}
