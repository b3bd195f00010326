/*
 * Reads a maintenance window value and its message from JSON. Only the message has a getter, and
 * it is null when its key is missing.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MaintenanceWindow {

    @SerializedName("maintenance_window")
    @Expose
    private String maintenanceWindow;
    @SerializedName("maintenance_window_message")
    @Expose
    private String maintenanceWindowMessage;

    public String getMaintenanceWindowMessage() {
        return maintenanceWindowMessage;
    }
}
