/*
 * Component factory that gathers every ModelRegistry.Entry contributed to the container and builds
 * a ModelRegistry from that set.
 */
package app.di.providers;

import java.util.Set;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class SetBackedProvider implements ComponentFactory {

    public static final SetBackedProvider INSTANCE = new SetBackedProvider();

    private SetBackedProvider() {
    }

    @Override
    public Object create(ComponentContainer c) {
        // If no entries are registered, setOf gives an empty set rather than failing.
        Set<app.model3.ModelRegistry.Entry> items = c.setOf(app.model3.ModelRegistry.Entry.class);
        return new app.model3.ModelRegistry(items);
    }
}
