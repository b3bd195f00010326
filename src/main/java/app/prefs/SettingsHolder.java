/*
 * Keeps the given ApiService and the object that w0_2.b returns for "common", both fixed at
 * construction.
 */
package app.prefs;

import app.api2.ApiService;

import k6.o0_2;
import k6.w0_2;

public final class SettingsHolder {

    private final ApiService apiService;
    private final o0_2 commonPrefs;

    public SettingsHolder(ApiService apiService) {
        this.apiService = apiService;
        commonPrefs = w0_2.b("common");
    }

}
