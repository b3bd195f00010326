/*
 * Builds an outgoing record of an action with a latitude and longitude: callers fill it through
 * setters, and with no getters its values are read only when serialized.
 */
package models.task;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class GeoAction extends BaseModel {
    @Expose
    @SerializedName("action")
    private String action;

    @Expose
    @SerializedName("latitude")
    private Double latitude;

    @Expose
    @SerializedName("longitude")
    private Double longitude;

    public void setAction(String action) {
        this.action = action;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
