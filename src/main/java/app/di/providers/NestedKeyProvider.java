package app.di.providers;

import app.di.DependencyContainer;
import app.di.DependencyFactory;

public final class NestedKeyProvider implements DependencyFactory {

    public static final NestedKeyProvider INSTANCE = new NestedKeyProvider();

    private NestedKeyProvider() {
    }

    @Override
    public Object create(DependencyContainer c) {
        // Keys the entry by TypeDescriptor and defers building SettingsHolder until the provider
        // is called.
        return new app.model3.ModelRegistry.Entry(app.model3.TypeDescriptor.class, c.getProvider(app.prefs.SettingsHolder.class));
    }
}
