package app.inject;

import app.provider.Deferred;
import app.provider.ModelConverter;

/**
 * NULL_PROVIDER marks "not yet provided". Until setDelegate runs, get() returns null.
 */
class DelayedProvider<T> implements ModelConverter<T>, Deferred<T> {

  private static final Deferred.Listener<Object> NOOP_LISTENER = p -> ignore(p);

  private static final ModelConverter<Object> NULL_PROVIDER = () -> nullValue();

  @SuppressWarnings("rawtypes")
  private static void ignore(ModelConverter provider) {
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
    // Starting from the no-op listener lets addListener chain onto pendingListener without null
    // checks.
    return (DelayedProvider<T>) new DelayedProvider<>(NOOP_LISTENER, NULL_PROVIDER);
  }

  @SuppressWarnings("unchecked") // all these should be given T.
  static <T> DelayedProvider<T> of(ModelConverter<T> delegate) {
    return (DelayedProvider<T>)
        new DelayedProvider<T>(null, delegate);
  }

  @SuppressWarnings("unchecked")
  private static void fanOut(
      final Deferred.Listener first,
      final Deferred.Listener second,
      final ModelConverter provider) {
    first.onProvided(provider);
    second.onProvided(provider);
  }

  private Deferred.Listener<T> pendingListener;
  private volatile ModelConverter<T> delegate;

  private DelayedProvider(Deferred.Listener<T> pendingListener, ModelConverter<T> delegate) {
    this.pendingListener = pendingListener;
    this.delegate = delegate;
  }

  @Override
  public void addListener(Deferred.Listener<T> listener) {
    // Fast path without the lock. It is checked again under the lock because setDelegate may run
    // in between.
    if (delegate != NULL_PROVIDER) {
      listener.onProvided(delegate);
      return;
    }
    boolean notifyExisting = false;
    ModelConverter<T> provider;
    synchronized (this) {
      provider = delegate;
      if (provider != NULL_PROVIDER) {
        notifyExisting = true;
      } else {
        Deferred.Listener<T> old = pendingListener;
        // Chains onto the previous listener, so listeners are notified oldest first.
        pendingListener = provider1 -> fanOut(old, listener, provider1);
      }
    }
    if (notifyExisting) {
      // Notified outside the lock so a listener can call back into this provider.
      listener.onProvided(provider);
    }
  }

  @Override
  public T get() {
    return delegate.get();
  }

  @SuppressWarnings("unchecked")
  void setDelegate(ModelConverter<T> delegate) {
    // A second call always throws here.
    if (this.delegate != NULL_PROVIDER) {
      throw new IllegalStateException("provide() can be called only once.");
    }

    Deferred.Listener<T> listener;
    synchronized (this) {
      listener = pendingListener;
      pendingListener = null;
      this.delegate = delegate;
    }
    // Pending listeners run outside the lock with the new delegate.
    listener.onProvided(delegate);
  }
}
