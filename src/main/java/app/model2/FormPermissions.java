/*
 * Per-form feature flags read from JSON. Each one defaults to false, so a missing key reads as
 * disabled rather than null.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormPermissions{
    @Expose
    @SerializedName("hasQcPermission")
    private Boolean hasQcPermission = false;

    /**
     * The JSON key carries an "is" prefix that the field name drops.
     */
    @Expose
    @SerializedName("isSmartFormingConditionsEnabled")
    private Boolean smartFormingConditionsEnabled = false;
    @Expose
    @SerializedName("open_task_offline_enabled")
    private Boolean openTaskOfflineEnabled = false;

    public Boolean getSmartFormingConditionsEnabled() {
        return smartFormingConditionsEnabled;
    }

    public Boolean getOpenTaskOfflineEnabled() {
        return openTaskOfflineEnabled;
    }
}
