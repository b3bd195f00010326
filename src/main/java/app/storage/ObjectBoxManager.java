/*
 * Keeps one static BoxStore, built by initialize from ObjectBoxModel's store builder; getStore
 * returns null until initialize runs.
 */
package app.storage;

import android.content.Context;

import io.objectbox.BoxStore;

public class ObjectBoxManager {
    private static BoxStore store;

    public static BoxStore getStore() {
        return store;
    }

    public static void initialize(Context context) {
        store = ObjectBoxModel.createStoreBuilder()
                .androidContext(context).build();
    }
}
