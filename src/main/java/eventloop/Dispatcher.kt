package eventloop

/**
 * Base of the event loops; EventLoop extends it.
 */
open class Dispatcher
