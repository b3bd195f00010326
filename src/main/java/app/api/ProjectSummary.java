/*
 * Holds one project's summary from JSON: id, name, customer, description, status and translated
 * status, dates, creator and logo. No field has a default, so a missing key reads as null.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectSummary {
    @Expose @SerializedName("id") private Integer id;
    @Expose @SerializedName("name") private String name;
    /**
     * The customer, project status and translated status are parsed but have no getter in this
     * class.
     */
    @Expose @SerializedName("customer") private Integer customer;
    @Expose @SerializedName("description") private String description;
    @Expose @SerializedName("project_status") private String projectStatus;
    /**
     * Dates are kept as the server's strings; this class does not parse them.
     */
    @Expose @SerializedName("start_date") private String startDate;
    @Expose @SerializedName("end_date") private String endDate;
    @Expose @SerializedName("created_by") private String createdBy;
    @Expose @SerializedName("translated_project_status") private String translatedProjectStatus;
    @Expose @SerializedName("project_logo") private String projectLogo;

    public String getCreatedBy() { return createdBy; }

    public String getDescription() {
        return description;
    }

    public String getEndDate() {
        return endDate;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProjectLogo() {
        return projectLogo;
    }

    public String getStartDate() {
        return startDate;
    }
}
