/*
 * Component factory that contributes a ModelRegistry.Entry pairing TypeDescriptor.class with a
 * Provider of SettingsHolder.
 */
package app.di.providers;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class NestedKeyProvider implements ComponentFactory {

    public static final NestedKeyProvider INSTANCE = new NestedKeyProvider();

    private NestedKeyProvider() {
    }

    @Override
    public Object create(ComponentContainer c) {
        // Passing a Provider instead of calling c.get defers resolving SettingsHolder until the
        // entry asks for it.
        return new app.model3.ModelRegistry.Entry(app.model3.TypeDescriptor.class, c.getProvider(app.prefs.SettingsHolder.class));
    }
}
