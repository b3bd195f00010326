/*
 * Component factory that builds a ModelPaths around the ApiService resolved from the container.
 */
package app.di.providers;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class WrapperProvider implements ComponentFactory {

    /**
     * One shared instance; the private constructor prevents any other.
     */
    public static final WrapperProvider INSTANCE = new WrapperProvider();

    private WrapperProvider() {
    }

    @Override
    public Object create(ComponentContainer c) {
        app.api2.ApiService dep = c.get(app.api2.ApiService.class);
        return new mlkit.model.ModelPaths(dep);
    }
}
