/*
 * Component factory that builds an ExecutorSelector over a Provider of MlKitThreadPool, so the
 * pool is resolved when the selector asks for it.
 */
package app.di.providers;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class ServiceProvider implements ComponentFactory {

    public static final ServiceProvider INSTANCE = new ServiceProvider();

    private ServiceProvider() {
    }

    @Override
    public Object create(ComponentContainer c) {
        return new com.google.mlkit.common.sdkinternal.ExecutorSelector(c.getProvider(com.google.mlkit.common.sdkinternal.MlKitThreadPool.class));
    }
}
