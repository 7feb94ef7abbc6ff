package app.net;

import kotlin.reflect.KProperty;

/**
 * A mutable holder for a single value.
 */
public final class Ref<T> {
  /**
   * Has no synchronization, so a value shared across threads needs outside coordination.
   */
  public T value;

  // Lets a Kotlin property delegate to this holder ("by ref").
  public T getValue(Object thisRef, KProperty<?> property) {
    return value;
  }

  public void setValue(Object thisRef, KProperty<?> property, T value) {
    this.value = value;
  }
}
