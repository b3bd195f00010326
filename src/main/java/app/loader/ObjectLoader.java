package app.loader;

import java.util.concurrent.Executor;

/**
 * Loads an object of the given type and reports it through a callback.
 */
public interface ObjectLoader {
    <T> void loadOn(Class<T> type, Executor executor, LoadCallback<? super T> callback);

    <T> void load(Class<T> type, LoadCallback<? super T> callback);
}
