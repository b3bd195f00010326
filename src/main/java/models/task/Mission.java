/*
 * Holds one mission entry from a JSON list, bound by Gson through @SerializedName keys and read
 * through getters. Dates stay as strings, and repeatedInspection defaults to false, so
 * getRepeatedInspection returns false rather than null when the key is missing.
 */
package models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Mission {
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("days_left")
    private Integer daysLeft;

    @Expose
    @SerializedName("start_date")
    private String startDate;

    @Expose
    @SerializedName("end_date")
    private String endDate;

    @Expose
    @SerializedName("project_name")
    private String projectName;

    @Expose
    @SerializedName("shop_logo")
    private String shopLogo;

    @Expose
    @SerializedName("shop_contact_details")
    private String shopContactDetails;

    @Expose
    @SerializedName("is_repeated_inspection")
    private Boolean repeatedInspection = false;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("form_id")
    private Integer formId;

    /**
     * Gson builds the object through this empty constructor, so the initializer for
     * repeatedInspection runs before JSON values are applied.
     */
    public Mission() {
    }

    public Integer getFormId() {
        return formId;
    }

    public String getDescription() {
        return description;
    }

    public String getEndDate() {
        return endDate;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getRepeatedInspection() {
        return repeatedInspection;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getShopContactDetails() {
        return shopContactDetails;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public String getStartDate() {
        return startDate;
    }
}
