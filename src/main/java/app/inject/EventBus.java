/*
 * Routes events to handlers registered for the exact event class, and each handler runs on the
 * executor given when it was registered. Events published before drainPending() are buffered in
 * order and replayed through publish once drained; after that, publish dispatches at once.
 * Registration and the buffer share this object's monitor, while each class's handler map is
 * concurrent, so dispatch can iterate it without holding the lock.
 */
package app.inject;

import app.loader.ObjectLoader;

import com.google.firebase.components.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;

class EventBus implements ObjectLoader, Publisher {

  /**
   * Keyed by the exact event class; each value maps a handler to its executor, and the outer map
   * is guarded by this object's lock.
   */
  private final java.util.Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>>
      listeners = new HashMap<>();
  // Events posted before drainPending() are queued here; null once drained.
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();
  /**
   * Used by load() when the caller gives no executor.
   */
  private final Executor defaultExecutor;

  EventBus(Executor defaultExecutor) {
    this.defaultExecutor = defaultExecutor;
  }

  /**
   * Returns a live view of the concurrent map's entries, which the caller iterates after the lock
   * is released; with no registrations for the type it returns an empty set.
   */
  synchronized private Set<Entry<EventHandler<Object>, Executor>> getSubscribers(
      Event<?> event) {
    ConcurrentMap<EventHandler<Object>, Executor> subscribers =
        listeners.get(event.getType());
    if(subscribers == null) {
      return Collections.emptySet();
    }

    return subscribers.entrySet();
  }

  private static void notifySubscriber(Entry<EventHandler<Object>, Executor> subscriberExecutorPair,
									   Event<?> event) {
    // Unchecked cast: handlers are stored as EventHandler<Object> whatever type they were
    // registered for.
    subscriberExecutorPair.getKey().handle((Event<Object>) event);
  }

  @SuppressWarnings("unchecked")
  @Override
  public synchronized <T> void loadOn(
      Class<T> eventClass, Executor executor, EventHandler<? super T> subscriber) {
    Preconditions.checkNotNull(eventClass);
    Preconditions.checkNotNull(subscriber);
    Preconditions.checkNotNull(executor);

    // Creates the per-class map on the first registration for that class.
    if (!listeners.containsKey(eventClass)) {
      listeners.put(eventClass, new ConcurrentHashMap<EventHandler<Object>, Executor>());
    }

    ConcurrentMap<EventHandler<Object>, Executor>
        subscribers = listeners.get(eventClass);

    // If you register the same subscriber twice, it will just be overwritten.
    // this is HashMap behavior
    subscribers.put((EventHandler<Object>) subscriber, executor);
  }

  @Override
  public <T> void load(Class<T> eventClass, EventHandler<? super T> subscriber) {
    loadOn(eventClass, defaultExecutor, subscriber);
  }

  /**
   * Swaps the buffer for null under the lock, then publishes outside it; from then on publish no
   * longer buffers, and a second call finds null and does nothing.
   */
  void drainPending() {
    Collection<Event<?>> events;
    synchronized (this) {
      if (pendingEvents != null) {
        events = pendingEvents;
        pendingEvents = null;
      } else {
        events = null;
      }
    }
    if (events != null) {
      for (Event<?> e : events) {
        // pendingEvents is already null here, so each event goes straight to dispatch in the order
        // it was posted.
        publish(e);
      }
    }
  }

  /**
   * The lookup uses only event.getType(). Subscribers registered for a supertype of that
   * class are not notified.
   */
  public void publish(final Event<?> event) {
    Preconditions.checkNotNull(event);
    // Checks and appends under the lock, so no event can slip in while drainPending is swapping
    // the buffer out.
    synchronized (this) {
      Queue<Event<?>> pending = pendingEvents;
      if (pending != null) {
        pending.add(event);
        return;
      }
    }
    for (final Entry<EventHandler<Object>, Executor> subscriberExecutorPair : getSubscribers(event)) {
	  // Each handler gets a separate task on its own executor, so handlers of one event may run
	  // concurrently and in no fixed order.
	  subscriberExecutorPair.getValue().execute(new Runnable() {
	    @Override public void run() {
		  notifySubscriber(subscriberExecutorPair, event);
        }
	  });
    }
  }
}
