package app.net;

/**
 * A mutable holder for a single value.
 */
public final class Ref<T> {
  /**
   * Has no synchronization, so a value shared across threads needs outside coordination.
   */
  public T value;
}
