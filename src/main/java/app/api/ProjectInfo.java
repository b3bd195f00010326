/*
 * Holds a project's details and settings from JSON, with defaults so that a partial payload still
 * leaves usable values. It also offers checks for a name, a date range, locations and a configured
 * setup.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProjectInfo {
    @Expose @SerializedName("frequency") private String frequency;
    @Expose @SerializedName("is_project_active") private Boolean projectActive;
    @Expose @SerializedName("timezone") private String timezone;
    @Expose @SerializedName("created_by") private String createdBy;
    @Expose @SerializedName("project_form_name") private String projectFormName;
    @Expose @SerializedName("project_logo") private String projectLogo;
    @Expose @SerializedName("is_camera_only") private Boolean cameraOnly;
    /**
     * Gson builds the object through its no-argument constructor, so these initial values remain
     * for any key the JSON omits.
     */
    @Expose @SerializedName("project")  private String project = "";
    @Expose @SerializedName("workforce") private String workforce="PRIVATE";
    @Expose @SerializedName("description") private String description = "";
    @Expose @SerializedName("submitted_setting") private List<String> submittedSettings = new ArrayList<>();
    @Expose @SerializedName("applicant_setting") private String applicantSetting = "APPROVAL_TYPE_NO_APPROVAL";
    @Expose @SerializedName("end_date") private String endDate = "";
    @Expose @SerializedName("start_date") private String startDate = "";
    @Expose @SerializedName("project_status") private String projectStatus = "";
    @Expose @SerializedName("location_count") private Integer locationCount = 0;
    /**
     * Initializers run in declaration order, so each of these counts copies the one above it and
     * all four start at 0.
     */
    @Expose @SerializedName("work_force_count") private Integer workForceCount = locationCount;
    @Expose @SerializedName("project_form_count") private Integer projectFormCount = workForceCount;
    @Expose @SerializedName("project_guidelines_len") private Integer projectGuidelinesLen = projectFormCount;
    @Expose @SerializedName("is_fee") private Boolean feeEnabled = false;
    @Expose @SerializedName("fee") private Double fee = 0.0;
    /**
     * Copies feeEnabled, which is already false at this point, so it starts as false.
     */
    @Expose @SerializedName("is_reimbursement")  private Boolean reimbursementEnabled = feeEnabled;
    @Expose @SerializedName("reimbursement") private String reimbursement = "";

    public String getDescription() { return description; }

    public Boolean getCameraOnly() { return cameraOnly; }

    public String getProject() { return project; }

    public String getProjectLogo() { return projectLogo; }

    public String getProjectStatus() { return projectStatus; }
    /**
     * True only when both dates are non-null and non-empty; the empty-string defaults give false.
     */
    public boolean hasDateRange() {
        return startDate!=null && endDate!=null && startDate.length() > 0 && endDate.length() >0;
    }
    /**
     * Both the empty default name and an explicit null give false.
     */
    public boolean hasProject() {
        return project != null && project.length() > 0;
    }
    public boolean hasLocations() {
        // Unboxes the Integer, so a null location_count from the JSON throws NullPointerException.
        // The default 0 gives false.
        return locationCount > 0;
    }
    public boolean isConfigured() {
        // With all defaults, workforce is "PRIVATE" and the applicant setting is non-empty, but
        // workForceCount is 0. So this stays false until the JSON supplies a positive
        // work_force_count.
        return workforce.length() > 0
                && applicantSetting.length() > 0
                && submittedSettings.size() >= 0
                && workForceCount > 0;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCameraOnly(Boolean cameraOnly) {
        this.cameraOnly = cameraOnly;
    }

    public void setProject(String project) {
        this.project = project;
    }
}
