/*
 * Describes from JSON whether to show a banner, the maintenance-window data behind it and the
 * login-banner options, all read through getters.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerConfig {

    @SerializedName("show_banner")
    @Expose
    private Boolean showBanner;

    @SerializedName("data")
    @Expose
    private MaintenanceWindow data;

    /**
     * The login-banner flag and URL default to false and the empty string when their keys are
     * absent.
     */
    @SerializedName("showBannerOnLogin")
    @Expose
    private Boolean showBannerOnLogin =Boolean.FALSE;

    @SerializedName("showBannerOnLoginUrl")
    @Expose
    private String showBannerOnLoginUrl ="";

    /**
     * Initialized from showBannerOnLogin, which is already set just above, so it also starts as
     * false.
     */
    @SerializedName("change_password1")
    @Expose
    private Boolean changePassword1 =showBannerOnLogin;



    public Boolean getChangePassword1() {
        return changePassword1;
    }

    public MaintenanceWindow getData() {
        return data;
    }

    public Boolean getShowBanner() {
        return showBanner;
    }


    public Boolean getShowBannerOnLogin() {
        return showBannerOnLogin;
    }

    public String getShowBannerOnLoginUrl() {
        return showBannerOnLoginUrl;
    }
}
