/*
 * Represents one row of an application listing as delivered in JSON. Gson binds each field to its
 * snake_case key, and the class exposes the fields only through getters, with no constructor
 * logic, defaults or setters. Start, end, audit and preferred dates stay as raw strings, so any
 * parsing or comparison happens in the caller.
 */
package models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ApplicationSummary {
    /**
     * The Java name differs from the wire key: JSON "id" lands in applicationId and is read with
     * getApplicationId.
     */
    @Expose
    @SerializedName("id")
    private Integer applicationId;

    @Expose
    @SerializedName("application_count")
    private Integer applicationCount;

    @Expose
    @SerializedName("assignee")
    private String assignee;

    @Expose
    @SerializedName("shop_title")
    private String shopTitle;

    @Expose
    @SerializedName("end_date_validation")
    private String endDateValidation;

    @Expose
    @SerializedName("project_name")
    private String projectName;

    @Expose
    @SerializedName("date_of_audit")
    private String dateOfAudit;

    @Expose
    @SerializedName("preferred_date")
    private String preferredDate;

    /**
     * status is numeric while shopApplicationStatus is a string; they come from separate keys and
     * neither is derived from the other here.
     */
    @Expose
    @SerializedName("status")
    private Integer status;

    @Expose
    @SerializedName("project_type")
    private String projectType;

    @Expose
    @SerializedName("start_date")
    private String startDate;

    @Expose
    @SerializedName("project_logo")
    private String projectLogo;

    @Expose
    @SerializedName("end_date")
    private String endDate;

    @Expose
    @SerializedName("location")
    private String location;

    @Expose
    @SerializedName("shop_application_status")
    private String shopApplicationStatus;

    /**
     * These two come from their own keys, apart from project_type and shop_application_status;
     * nothing here derives one from the other.
     */
    @Expose
    @SerializedName("translated_project_type")
    private String translatedProjectType;

    @Expose
    @SerializedName("translated_shop_application_status")
    private String translatedShopApplicationStatus;


    public Integer getApplicationCount() {
        return applicationCount;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getDateOfAudit() {
        return dateOfAudit;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndDateValidation() {
        return endDateValidation;
    }

    public Integer getApplicationId() {
        return applicationId;
    }

    public String getLocation() {
        return location;
    }

    public String getProjectLogo() {
        return projectLogo;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getShopApplicationStatus() {
        return shopApplicationStatus;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public String getStartDate() {
        return startDate;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTranslatedProjectType() {
        return translatedProjectType;
    }

    public String getTranslatedShopApplicationStatus() {
        return translatedShopApplicationStatus;
    }
}
