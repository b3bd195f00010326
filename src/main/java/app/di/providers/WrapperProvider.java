package app.di.providers;

import app.di.DependencyContainer;
import app.di.DependencyFactory;

public final class WrapperProvider implements DependencyFactory {

    public static final WrapperProvider INSTANCE = new WrapperProvider();

    private WrapperProvider() {
    }

    @Override
    public Object create(DependencyContainer c) {
        app.tasks.ApiService dep = c.get(app.tasks.ApiService.class);
        // Resolves ApiService from the container first, so a failure to build it surfaces before
        // ModelPaths is constructed.
        return new mlkit.model.ModelPaths(dep);
    }
}
