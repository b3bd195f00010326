/*
 * Carries a project's editable settings as JSON: name, camera-only flag, fee and reimbursement
 * values, and description. Getters and setters cover the name, the flag and the description.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectSettingsForm {
    @Expose @SerializedName("project")  private String project;
    @Expose @SerializedName("is_camera_only") private Boolean cameraOnly;
    @Expose @SerializedName("is_fee") private Boolean feeEnabled = false;
    /**
     * Copies feeEnabled, already false at this point, so both flags start false.
     */
    @Expose @SerializedName("is_reimbursement")  private Boolean reimbursementEnabled = feeEnabled;
    /**
     * Here fee is a String defaulting to empty, unlike the Double used in ProjectInfo.
     */
    @Expose @SerializedName("fee") private String fee = "";
    @Expose @SerializedName("reimbursement") private String reimbursement = "";
    @Expose @SerializedName("description") private String description = "";

    public String getDescription() { return description; }

    public Boolean getCameraOnly() { return cameraOnly; }

    public String getProject() { return project; }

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
