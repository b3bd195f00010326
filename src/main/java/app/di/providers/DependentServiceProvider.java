package app.di.providers;

import app.di.DependencyContainer;
import app.di.DependencyFactory;

public final class DependentServiceProvider implements DependencyFactory {

    public static final DependentServiceProvider INSTANCE = new DependentServiceProvider();

    private DependentServiceProvider() {
    }

    @Override
    public Object create(DependencyContainer c) {
        // The client receives whatever ServiceFactory the container holds, so it shares that
        // binding.
        app.tasks.ServiceFactory dep = c.get(app.tasks.ServiceFactory.class);
        return new app.tasks.ServiceClient(dep);
    }
}
