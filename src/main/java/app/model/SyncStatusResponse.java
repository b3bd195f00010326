/*
 * Gson model of a sync_required flag; a missing key leaves it null, not false.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncStatusResponse {
    @SerializedName("sync_required")
    @Expose
    private Boolean syncRequired;

    public Boolean isSyncRequired() {
        return syncRequired;
    }
}
