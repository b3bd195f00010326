/*
 * Declares loading an object of a given class into a callback, with or without a caller-chosen
 * Executor.
 */
package app.loader;

import com.google.firebase.events.EventHandler;

import java.util.concurrent.Executor;

public interface ObjectLoader {
    <T> void loadOn(Class<T> type, Executor executor, EventHandler<? super T> callback);

    <T> void load(Class<T> type, EventHandler<? super T> callback);
}
