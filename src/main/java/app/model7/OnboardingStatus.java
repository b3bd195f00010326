/*
 * Gson model of the server's onboarding flags. Each flag is a boxed Boolean, so a key missing from
 * the JSON leaves it null rather than false, and callers of the getters must allow for null.
 */
package app.model7;

import app.common.BaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnboardingStatus extends BaseModel {

    /**
     * hasInstalledApp and hasFilledReports have no getter and are not used by isSetupComplete.
     */
    @Expose
    @SerializedName("has_installed_app")
    private Boolean hasInstalledApp;
    @Expose
    @SerializedName("has_filled_sample_inspection")
    private Boolean hasFilledSampleInspection;
    @Expose
    @SerializedName("has_project")
    private Boolean hasProject;
    @Expose
    @SerializedName("has_template")
    private Boolean hasTemplate;
    @Expose
    @SerializedName("has_sites")
    private Boolean hasSites;
    @Expose
    @SerializedName("has_users")
    private Boolean hasUsers;
    @Expose
    @SerializedName("has_verified_email")
    private Boolean hasVerifiedEmail;
    @Expose
    @SerializedName("has_filled_reports")
    private Boolean hasFilledReports;

    public Boolean getHasFilledSampleInspection() {
        return hasFilledSampleInspection;
    }

    public Boolean getHasProject() {
        return hasProject;
    }

    public Boolean getHasSites() {
        return hasSites;
    }

    public Boolean getHasTemplate() {
        return hasTemplate;
    }

    public Boolean getHasUsers() {
        return hasUsers;
    }

    public Boolean getHasVerifiedEmail() {
        return hasVerifiedEmail;
    }

    /**
     * Boolean.TRUE.equals counts null as false, so a missing flag makes the result false without
     * throwing. Only email, sites, users and template are checked; with the first three true and
     * the template flag null the result is false.
     */
    public Boolean isSetupComplete() {
        return Boolean.TRUE.equals(hasVerifiedEmail) && Boolean.TRUE.equals(hasSites)
                && Boolean.TRUE.equals(hasUsers) && Boolean.TRUE.equals(hasTemplate);
    }
}
