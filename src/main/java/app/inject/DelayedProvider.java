/*
 * Holds a provider that can be handed out before the real one exists: get() delegates to whatever
 * provider is current, and whenAvailable() listeners registered before setDelegate() are chained
 * and all run once the real provider arrives. Until then the delegate is the shared NULL_PROVIDER
 * sentinel, so get() returns null. Listeners registered after the provider is set run at once, on
 * the caller's thread.
 */
package app.inject;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

class DelayedProvider<T> implements Provider<T>, Deferred<T> {

  /**
   * Starting handler for an empty instance, so the chain built in whenAvailable has a handler to
   * call first.
   */
  private static final Deferred.DeferredHandler<Object> NOOP_LISTENER = p -> ignore(p);

  /**
   * Sentinel meaning "not yet provided"; it is compared by identity, and get() on it returns null.
   */
  private static final Provider<Object> NULL_PROVIDER = () -> nullValue();

  @SuppressWarnings("rawtypes")
  private static void ignore(Provider provider) {
    // do nothing.
  }

  private static Object nullValue() {
    return null;
  }

  /**
   * Creates a provider which can be passed around before it is injectable.
   * Once the provider is provided, any requests for the provided value will
   * be delegated.
   */
  @SuppressWarnings("unchecked")
  static <T> DelayedProvider<T> empty() {
    return (DelayedProvider<T>) new DelayedProvider<>(NOOP_LISTENER, NULL_PROVIDER);
  }

  @SuppressWarnings("unchecked") // all these should be given T.
  static <T> DelayedProvider<T> of(Provider<T> delegate) {
    return (DelayedProvider<T>)
        new DelayedProvider<T>(null, delegate);
  }

  /**
   * Calls first before second with the same provider, so older listeners run before newer ones.
   */
  @SuppressWarnings("unchecked")
  private static void fanOut(
      final Deferred.DeferredHandler first,
      final Deferred.DeferredHandler second,
      final Provider provider) {
    first.handle(provider);
    second.handle(provider);
  }

  private Deferred.DeferredHandler<T> pendingListener;
  private volatile Provider<T> delegate;

  private DelayedProvider(Deferred.DeferredHandler<T> pendingListener, Provider<T> delegate) {
    this.pendingListener = pendingListener;
    this.delegate = delegate;
  }

  @Override
  public void whenAvailable(Deferred.DeferredHandler<T> listener) {
    // Fast path without locking; delegate is volatile, so a provider that is already set is seen
    // here.
    if (delegate != NULL_PROVIDER) {
      listener.handle(delegate);
      return;
    }
    boolean notifyExisting = false;
    Provider<T> provider;
    // Rechecks under the lock because setDelegate may have swapped the delegate after the
    // fast-path check; without this, a listener could be added to a chain that was already
    // consumed and would never run.
    synchronized (this) {
      provider = delegate;
      if (provider != NULL_PROVIDER) {
        notifyExisting = true;
      } else {
        Deferred.DeferredHandler<T> old = pendingListener;
        // Wraps the existing chain: with listeners A then B, the provider is handed to A and then
        // to B.
        pendingListener = newProvider -> fanOut(old, listener, newProvider);
      }
    }
    if (notifyExisting) {
      // Runs outside the lock, so listener code does not hold this object's monitor.
      listener.handle(provider);
    }
  }

  @Override
  public T get() {
    return delegate.get();
  }

  @SuppressWarnings("unchecked")
  void setDelegate(Provider<T> delegate) {
    // Only one change away from the sentinel is allowed; a second call throws.
    if (this.delegate != NULL_PROVIDER) {
      throw new IllegalStateException("provide() can be called only once.");
    }

    Deferred.DeferredHandler<T> listener;
    // The chain is taken and cleared in the same locked step that publishes the delegate, so a
    // concurrent whenAvailable either joins this chain or sees the new delegate.
    synchronized (this) {
      listener = pendingListener;
      pendingListener = null;
      this.delegate = delegate;
    }
    // Runs every queued listener, oldest first, outside the lock.
    listener.handle(delegate);
  }
}
