/*
 * One device entry for a form's history: the id, the fixed type "Android", the model, the release
 * string and a timestamp. The model and release are read from Build when the object is created.
 */
package app.model2;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DeviceInfo {

    @Expose
    @SerializedName("device_id")
    private String deviceId;
    @Expose
    @SerializedName("device_type")
    private String deviceType = "Android";
    @Expose
    @SerializedName("device_model")
    private String deviceModel = Build.MODEL;

    @Expose
    @SerializedName("app_version")
    private String appVersion = Build.VERSION.RELEASE;

    @Expose
    @SerializedName("timestamp")
    private String timestamp;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Stored as Date.toString(), in its default format and the device's time zone.
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp.toString();
    }
}
