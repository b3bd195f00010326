/*
 * Request body filled through setters with a dial code, a mobile number and an id token, written
 * under snake_case keys; it exposes no getters.
 */
package models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthRequest {
    @SerializedName("dial_code")
    @Expose
    private String dialCode;

    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;

    @SerializedName("id_token")
    @Expose
    private String idToken;

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }
}
