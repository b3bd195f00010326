package app.di.providers;

import app.di.DependencyContainer;
import app.di.DependencyFactory;

public final class StaticServiceProvider implements DependencyFactory {

    public static final StaticServiceProvider INSTANCE = new StaticServiceProvider();

    private StaticServiceProvider() {
    }

    @Override
    public Object create(DependencyContainer c) {
        // Delegates to the static factory and ignores the container entirely.
        return app.tasks.ServiceFactory.create();
    }
}
