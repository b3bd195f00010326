/*
 * Collects contributor providers and, on the first get(), calls each one to build a concurrent set
 * of their values; before that, contributors are only stored. Contributors added afterwards are
 * resolved at once into the same set. get() returns an unmodifiable view, so later additions show
 * through views already handed out.
 */
package app.inject;

import com.google.firebase.inject.Provider;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class SetProvider<T> implements Provider<Set<T>> {
  private volatile Set<T> result = null;
  private volatile Set<Provider<T>> contributors =
      Collections.newSetFromMap(new ConcurrentHashMap<Provider<T>, Boolean>());

  SetProvider(Collection<Provider<T>> initialContributors) {
    contributors.addAll(initialContributors);
  }

  @SuppressWarnings("unchecked")
  static SetProvider<?> fromCollection(Collection<Provider<?>> initialContributors) {
    return new SetProvider(Set.class.cast(initialContributors));
  }

  private synchronized void resolveContributors() {
    for (Provider<T> contributor : contributors) {
      result.add(contributor.get());
    }
    // Once resolved, contributors are dropped, and addContributor writes into result instead.
    contributors = null;
  }

  synchronized void addContributor(Provider<T> contributor) {
    // A null result means get() has not run yet, so the contributor is stored for later rather
    // than called now.
    if (result == null) {
      contributors.add(contributor);
    } else {
      result.add(contributor.get());
    }
  }

  @Override
  public Set<T> get() {
    if (result == null) {
      synchronized (this) {
        if (result == null) {
          result = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
          resolveContributors();
        }
      }
    }
    return Collections.unmodifiableSet(result);
  }
}
