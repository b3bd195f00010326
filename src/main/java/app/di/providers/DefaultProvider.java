package app.di.providers;

import app.di.DependencyContainer;
import app.di.DependencyFactory;

public final class DefaultProvider implements DependencyFactory {

    public static final DefaultProvider INSTANCE = new DefaultProvider();

    private DefaultProvider() {
    }

    @Override
    public Object create(DependencyContainer c) {
        // Needs nothing from the container; each call builds a new DataStore.
        return new app.tasks.DataStore();
    }
}
