/*
 * Describes one mission entry read from JSON: its id and shop id, applicant details, and raw and
 * translated status. It also carries the shop title and logo, apply date, project, frequency and
 * the is_open_task, can_fill and is_repeated_inspection flags. It extends BaseModel and offers
 * read-only getters for part of these fields.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.common.BaseModel;

public class ShopApplication extends BaseModel {


    /**
     * The entry's own id has no getter, while shopId does.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("shop_id")
    @Expose
    private Integer shopId;
    /**
     * Applicant email and name, description and frequency are mapped but have no getter, so they
     * are only carried on the object.
     */
    @SerializedName("applicant_email")
    @Expose
    private String applicantEmail;
    @SerializedName("applicant_name")
    @Expose
    private String applicantName;
    /**
     * Both the raw status and its translated text are kept, and the caller chooses which to use.
     */
    @SerializedName("application_status")
    @Expose
    private String applicationStatus;
    @SerializedName("shop_title")
    @Expose
    private String shopTitle;
    @SerializedName("shop_logo")
    @Expose
    private String shopLogo;
    /**
     * The apply date stays a string; nothing here parses it.
     */
    @SerializedName("apply_date")
    @Expose
    private String applyDate;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("project_id")
    @Expose
    private Integer projectId;
    /**
     * These flags are boxed and null when absent, except isRepeatedInspection, which defaults to
     * false.
     */
    @SerializedName("is_open_task")
    @Expose
    private Boolean isOpenTask;
    @SerializedName("project_name")
    @Expose
    private String projectName;
    @SerializedName("translated_application_status")
    @Expose
    private String translatedApplicationStatus;
    @SerializedName("frequency")
    @Expose
    private String frequency;
    @SerializedName("can_fill")
    @Expose
    private Boolean canFill;

    @SerializedName("is_repeated_inspection")
    @Expose
    private Boolean isRepeatedInspection =Boolean.FALSE;


    public String getApplicationStatus() {
        return applicationStatus;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public Boolean getCanFill() {
        return canFill;
    }

    public Boolean getIsOpenTask() {
        return isOpenTask;
    }

    public Boolean getIsRepeatedInspection() {
        return isRepeatedInspection;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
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

    public String getTranslatedApplicationStatus() {
        return translatedApplicationStatus;
    }
}
