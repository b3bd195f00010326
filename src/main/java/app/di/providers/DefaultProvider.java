/*
 * Component factory that creates a new MlKitThreadPool on each create call, taking nothing from
 * the container.
 */
package app.di.providers;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class DefaultProvider implements ComponentFactory {

    public static final DefaultProvider INSTANCE = new DefaultProvider();

    private DefaultProvider() {
    }

    @Override
    public Object create(ComponentContainer c) {
        return new com.google.mlkit.common.sdkinternal.MlKitThreadPool();
    }
}
