/*
 * Login request body that holds the email, password, device token and device model, each written
 * through its setter and sent under snake_case keys.
 */
package app.model9;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("password")
    @Expose
    private String password;

    /**
     * Sent as device_token; if it is left null, Gson's defaults drop the key from the body.
     */
    @SerializedName("device_token")
    @Expose
    private String deviceToken;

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
