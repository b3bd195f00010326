/*
 * Component factory that supplies a Cleaner from Cleaner.create(), taking nothing from the
 * container.
 */
package app.di.providers;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class StaticServiceProvider implements ComponentFactory {

    /**
     * One shared instance; the private constructor prevents any other.
     */
    public static final StaticServiceProvider INSTANCE = new StaticServiceProvider();

    private StaticServiceProvider() {
    }

    @Override
    public Object create(ComponentContainer c) {
        return com.google.mlkit.common.sdkinternal.Cleaner.create();
    }
}
