/*
 * Base for a loop that runs queued tasks one at a time from an optional ring buffer, where
 * runNextTask returns whether a task ran.
 */
package eventloop

import eventloop.buffer.RingBuffer

public abstract class EventLoop : Dispatcher() {
    var deadline: Long = 0
    var running = false

    // A high-precision unit weighs 2^32 plain ones.
    fun unitsFor(highPrecision: Boolean) = if (highPrecision) 1L shl 32 else 1L

    fun runNextTask(): Boolean {
        queue?.popFirstOrNull()?.let {
            it.run()
            return true
        }

        return false
    }

    var queue: RingBuffer<Task<*>?>? = null
}
