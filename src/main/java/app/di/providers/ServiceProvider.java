package app.di.providers;

import app.di.DependencyContainer;
import app.di.DependencyFactory;

public final class ServiceProvider implements DependencyFactory {

    public static final ServiceProvider INSTANCE = new ServiceProvider();

    private ServiceProvider() {
    }

    @Override
    public Object create(DependencyContainer c) {
        // Passes a provider rather than an instance, so DataStore is only built when the
        // repository asks for it.
        return new app.tasks.ServiceRepository(c.getProvider(app.tasks.DataStore.class));
    }
}
