/*
 * Request body for an OTP with the mobile number, dial code and a uuid, each filled by its setter
 * and written by Gson under its snake_case key.
 */
package app.model7;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtpRequest {

    @SerializedName("mobile_no")
    @Expose
    private String mobileNo;

    @SerializedName("uuid")
    @Expose
    private String uuid;

    @SerializedName("dial_code")
    @Expose
    private String dialCode;

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
