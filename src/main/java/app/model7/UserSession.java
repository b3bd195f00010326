/*
 * Gson model of a logged-in session: the token, user id, display name, role, email and display
 * settings returned by the server. Most fields are exposed through getters, while user type, image
 * URL, logo, language, region and the email-verification reminder flag are only stored.
 */
package app.model7;

import app.common.BaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSession extends BaseModel {

    /**
     * Returned by getToken; stays null if the response has no token key.
     */
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("user_id")
    private Integer userId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("user_type")
    private String userType;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Boxed, so getIsVerified can return null when the key is absent; callers must not unbox it
     * blindly.
     */
    @Expose
    @SerializedName("is_verified")
    private Boolean isVerified;
    @Expose
    @SerializedName("role")
    private String role;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("logo")
    private String logo;
    @Expose
    @SerializedName("language")
    private String language;
    @Expose
    @SerializedName("region")
    private String region;
    @Expose
    @SerializedName("remind_later_for_email_verification")
    private Boolean remindLaterForEmailVerification;
    /**
     * Unlike the other keys this one is camelCase. The false initializer means an absent key
     * yields false rather than null.
     */
    @Expose
    @SerializedName("showAllDashboardToWorker")
    private Boolean showAllDashboardToWorker = false;

    public Integer getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    /**
     * @return The isVerified
     */
    public Boolean getIsVerified() {
        return isVerified;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The role
     */
    public String getRole() {
        return role;
    }

    /**
     * @return The token
     */
    public String getToken() {
        return token;
    }

    public Boolean getShowAllDashboardToWorker() {
        return showAllDashboardToWorker;
    }

}
