package eventloop

/**
 * A unit of work queued on an event loop; run() performs it.
 */
fun interface Task<T> {
    /**
     * A fun interface, so a Kotlin lambda can be passed wherever a Task is expected.
     */
    fun run(): T
}
