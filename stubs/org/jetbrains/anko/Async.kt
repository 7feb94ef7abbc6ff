// Stand-in for Anko's async helpers (Async.kt): doAsync on a background thread, uiThread and
// runOnUiThread on the main thread; only the forms this app calls.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private val backgroundExecutor = Executors.newCachedThreadPool { task ->
    Thread(task, "anko-async").apply { isDaemon = true }
}

private fun onMainThread() = Looper.myLooper() == Looper.getMainLooper()

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (onMainThread()) f() else mainHandler.post { f() }
}

// The task holds its receiver weakly; a failure stays in the Future (this app passes no
// exceptionHandler).
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> { context.task() }
}

// Runs f with the receiver on the main thread, unless the receiver is gone; false then.
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    if (onMainThread()) f(receiver) else mainHandler.post { f(receiver) }
    return true
}
