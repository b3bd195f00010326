/*
 * Holds one audit entry as parsed from JSON by Gson and exposes it through getters only. Its one
 * piece of logic is in getScore, which turns a null score into 100.00; the score fields otherwise
 * default to zero.
 */
package models.task;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class AuditRecord extends BaseModel {
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("check_list")
    private String checkList;

    @Expose
    @SerializedName("application_status")
    private String applicationStatus;

    @Expose
    @SerializedName("submitted_by")
    private String submittedBy;

    @Expose
    @SerializedName("date_of_audit")
    private String dateOfAudit;

    @Expose
    @SerializedName("report_url")
    private String reportUrl;

    @Expose
    @SerializedName("project_logo")
    private String projectLogo;

    @Expose
    @SerializedName("location")
    private String location;

    @Expose
    @SerializedName("project_name")
    private String projectName;

    @Expose
    @SerializedName("pdf_file_path")
    private String pdfFilePath;

    @Expose
    @SerializedName("time_elapsed")
    private String timeElapsed;

    @Expose
    @SerializedName("shop_id")
    private Integer shopId;

    /**
     * Starts at 0.00, so score is null only when the JSON carries an explicit null for it.
     */
    @Expose
    @SerializedName("score")
    private Double score = 0.00;

    /**
     * Initializers run in order, so maxScore takes score's value at construction, 0.00. It is not
     * linked afterward: a JSON score of 80 leaves maxScore at 0.00 unless max_score is also
     * present.
     */
    @Expose
    @SerializedName("max_score")
    private Double maxScore = score;

    @Expose
    @SerializedName("is_non_scoring")
    private Boolean nonScoring;

    @Expose
    @SerializedName("translated_application_status")
    private String translatedApplicationStatus;

    public AuditRecord() {
    }

    public String getCheckList() {
        return checkList;
    }

    public String getDateOfAudit() {
        return dateOfAudit;
    }

    public String getLocation() {
        return location;
    }

    public Double getMaxScore() {
        return maxScore;
    }

    public String getProjectLogo() {
        return projectLogo;
    }

    public String getProjectName() {
        return projectName;
    }

    public Double getScore() {
        // Replaces a null score with 100.00 and stores it, so later calls and any later
        // serialization of this object see 100.00.
        if (score == null) {
            score = 100.00;
        }
        return score;
    }

    public Integer getShopId() {
        return shopId;
    }

    public String getSubmittedBy() {
        return submittedBy;
    }
}
