package app.di.providers;

import app.di.DependencyContainer;
import app.di.DependencyFactory;

public final class AdapterProvider implements DependencyFactory {

    public static final AdapterProvider INSTANCE = new AdapterProvider();

    private AdapterProvider() {
    }

    @Override
    public Object create(DependencyContainer c) {
        // SettingsHolder is built around the ApiService resolved here.
        app.tasks.ApiService dep = c.get(app.tasks.ApiService.class);
        return new app.prefs.SettingsHolder(dep);
    }
}
