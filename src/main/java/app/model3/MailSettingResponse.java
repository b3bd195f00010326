/*
 * Reads a single boolean setting from the value key; getValue returns null when the reply omits
 * it.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MailSettingResponse {
    @SerializedName("value")
    @Expose
    private Boolean value;

    public Boolean getValue() {
        return value;
    }
}
