/*
 * Carries one status string under the status key, readable and writable with no checks.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusUpdate {

    @SerializedName("status")
    @Expose
    private  String status;

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
