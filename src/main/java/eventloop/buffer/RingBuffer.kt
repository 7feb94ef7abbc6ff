package eventloop.buffer

/**
 * First-in first-out queue over a circular array.
 */
class RingBuffer<T>(capacity: Int = 16) {
    /**
     * A capacity below 1 becomes 1, so the modulo in popFirstOrNull never divides by zero.
     */
    private val items = arrayOfNulls<Any?>(maxOf(capacity, 1))
    private var head = 0
    private var size = 0

    /**
     * Removes and returns the oldest element; null when the buffer is empty.
     */
    @Suppress("UNCHECKED_CAST")
    fun popFirstOrNull(): T? {
        if (size == 0) return null
        val element = items[head] as T
        // Clearing the slot keeps the buffer from holding on to an element it has handed out.
        items[head] = null
        // Wraps to index 0 after the last slot.
        head = (head + 1) % items.size
        size--
        return element
    }
}
