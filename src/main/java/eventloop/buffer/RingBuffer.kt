package eventloop.buffer

/**
 * First-in first-out queue over a circular array; the array doubles when it is full.
 */
class RingBuffer<T>(capacity: Int = 16) {
    private var items = arrayOfNulls<Any?>(maxOf(capacity, 1))
    private var head = 0

    var size = 0
        private set

    fun addLast(element: T) {
        if (size == items.size) {
            val grown = arrayOfNulls<Any?>(items.size * 2)
            for (i in 0 until size) {
                grown[i] = items[(head + i) % items.size]
            }
            items = grown
            head = 0
        }
        items[(head + size) % items.size] = element
        size++
    }

    /**
     * Removes and returns the oldest element; null when the buffer is empty.
     */
    @Suppress("UNCHECKED_CAST")
    fun popFirstOrNull(): T? {
        if (size == 0) return null
        val element = items[head] as T
        items[head] = null
        head = (head + 1) % items.size
        size--
        return element
    }
}
