/*
 * Holds one mission row with its shop, project, status and report data as parsed from JSON,
 * exposed through getters only. Two Boolean fields carry defaults, so their getters return a value
 * even when the JSON omits those keys; every other getter may return null.
 */
package models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class MissionDetail {
    @Expose
    @SerializedName("id")
    private Integer id;

    /**
     * applicationStatus and translatedApplicationStatus come from separate keys; nothing here
     * derives one from the other.
     */
    @Expose
    @SerializedName("application_status")
    private String applicationStatus;

    @Expose
    @SerializedName("shop_id")
    private Integer shopId;

    @Expose
    @SerializedName("shop_logo")
    private String shopLogo;

    @Expose
    @SerializedName("shop_title")
    private String shopTitle;

    /**
     * Defaults to true, the opposite of repeatedInspection, so a missing is_open_task key reads as
     * an open task.
     */
    @Expose
    @SerializedName("is_open_task")
    private Boolean openTask = true;

    @Expose
    @SerializedName("submitted_date")
    private String submittedDate;

    @Expose
    @SerializedName("is_repeated_inspection")
    private Boolean repeatedInspection = false;

    @Expose
    @SerializedName("translated_application_status")
    private String translatedApplicationStatus;

    /**
     * An Integer, unlike the Double score in AuditRecord; a JSON value with a fractional part does
     * not fit, and Gson fails to parse it.
     */
    @Expose
    @SerializedName("score")
    private Integer score;

    @Expose
    @SerializedName("pdf_file_path")
    private String pdfFilePath;

    @Expose
    @SerializedName("project_id")
    private Integer projectId;

    @Expose
    @SerializedName("project_name")
    private String projectName;

    @Expose
    @SerializedName("description")
    private String description;

    public String getApplicationStatus() {
        return applicationStatus;
    }

    public Boolean getOpenTask() {
        return openTask;
    }

    public Boolean getRepeatedInspection() {
        return repeatedInspection;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public Integer getScore() {
        return score;
    }

    public Integer getShopId() {
        return shopId;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public String getSubmittedDate() {
        return submittedDate;
    }

    public String getTranslatedApplicationStatus() {
        return translatedApplicationStatus;
    }
}
