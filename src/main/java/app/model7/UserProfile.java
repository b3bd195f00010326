/*
 * Gson model of a user profile: ids, name parts, contact details, role, per-platform app version
 * data and a queue-management flag. Role and showQueueManagement have field initializers, so when
 * their keys are absent from the JSON they keep "" and false instead of null. Several fields, such
 * as customer and the iOS version data, are read from JSON but have no getter.
 */
package app.model7;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfile {

    /**
     * The JSON key is "user", not "user_id".
     */
    @Expose
    @SerializedName("user")
    private Integer userId;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("mobile_number")
    private String mobileNumber;
    @Expose
    @SerializedName("customer")
    private Integer customer;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("role")
    private String role = "";
    @Expose
    @SerializedName("country_code")
    private String countryCode;
    /**
     * Only the Android version code has a getter; the Android version name and both iOS values are
     * stored but not exposed.
     */
    @Expose
    @SerializedName("android_version_code")
    private Integer androidVersionCode;
    @Expose
    @SerializedName("android_version_name")
    private String androidVersionName;
    @Expose
    @SerializedName("ios_version_code")
    private Integer iosVersionCode;
    @Expose
    @SerializedName("ios_version_name")
    private String iosVersionName;
    @Expose
    @SerializedName("show_queue_management")
    private Boolean showQueueManagement = false;

    public Boolean getShowQueueManagement() {
        return showQueueManagement;
    }

    /**
     * @return The userId
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * Joins the two parts with one space using string concatenation, so a missing part prints as
     * "null": first name "A" with no last name gives "A null".
     */
    public String getUserName() {
        return firstName + " " + lastName;
    }

    /**
     * @return The android version code
     */
    public Integer getAndroidVersionCode() {
        return androidVersionCode;
    }

    /**
     * @return country_code
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @return The first name
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @return The imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return The last name
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @return The mobile number
     */
    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * @return User's Role
     */
    public String getRole() {
        return role;
    }

}
