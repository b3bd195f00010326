/*
 * Calls the wrapped provider at most once and caches its result, null included, then drops the
 * delegate; double-checked locking on the volatile value keeps later reads free of locks.
 */
package app.inject;

import com.google.firebase.inject.Provider;

public class MemoizedProvider<T> implements Provider<T> {
  private static final Object UNINITIALIZED = new Object();

  private volatile Object value = UNINITIALIZED;
  private volatile Provider<T> delegate;

  public MemoizedProvider(Provider<T> delegate) {
    this.delegate = delegate;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    Object tmpValue = value;
    if (tmpValue == UNINITIALIZED) {
      synchronized (this) {
        tmpValue = value;
        if (tmpValue == UNINITIALIZED) {
          tmpValue = value = delegate.get();
          delegate = null;
        }
      }
    }
    return (T) tmpValue;
  }
}
