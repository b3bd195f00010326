/*
 * Component factory that wraps the container's Cleaner in a new CloseGuard.Factory, so a Cleaner
 * must be resolvable from the container when create runs.
 */
package app.di.providers;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class DependentServiceProvider implements ComponentFactory {

    /**
     * One shared instance; the private constructor prevents any other.
     */
    public static final DependentServiceProvider INSTANCE = new DependentServiceProvider();

    private DependentServiceProvider() {
    }

    @Override
    public Object create(ComponentContainer c) {
        // The client receives whatever Cleaner the container holds, so it shares that
        // binding.
        com.google.mlkit.common.sdkinternal.Cleaner dep = c.get(com.google.mlkit.common.sdkinternal.Cleaner.class);
        return new com.google.mlkit.common.sdkinternal.CloseGuard.Factory(dep);
    }
}
