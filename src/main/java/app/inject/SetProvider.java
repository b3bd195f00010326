package app.inject;

import app.provider.ModelConverter;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds one set from all contributors on the first get(). A contributor added after that is
 * resolved at once into the same set.
 */
class SetProvider<T> implements ModelConverter<Set<T>> {
  private volatile Set<T> result = null;
  private volatile Set<ModelConverter<T>> contributors =
      Collections.newSetFromMap(new ConcurrentHashMap<ModelConverter<T>, Boolean>());

  SetProvider(Collection<ModelConverter<T>> initialContributors) {
    contributors.addAll(initialContributors);
  }

  @SuppressWarnings("unchecked")
  static SetProvider<?> fromCollection(Collection<ModelConverter<?>> initialContributors) {
    return new SetProvider(Set.class.cast(initialContributors));
  }

  /**
   * Caller must assign result first. Afterwards contributors is null, and addContributor avoids it
   * by checking result.
   */
  private synchronized void resolveContributors() {
    for (ModelConverter<T> contributor : contributors) {
      result.add(contributor.get());
    }
    contributors = null;
  }

  synchronized void addContributor(ModelConverter<T> contributor) {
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
    // The view is read-only, but values added later by addContributor still show through it.
    return Collections.unmodifiableSet(result);
  }
}
