/*
 * Login request body that Gson serializes with email, password, device token and device model, all
 * set through setters.
 */
package app.model7;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceLoginRequest {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("password")
    @Expose
    private String password;
    /**
     * No setter changes this or device_type, so both stay "Android" when the request is built
     * through the setters.
     */
    @SerializedName("device_category")
    @Expose
    private String deviceCategory = "Android";
    @SerializedName("device_token")
    @Expose
    private String deviceToken;
    @SerializedName("device_type")
    @Expose
    private String deviceType = "Android";
    @SerializedName("device_model")
    @Expose
    private String deviceModel;


    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

}
