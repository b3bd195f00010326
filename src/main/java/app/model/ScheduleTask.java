/*
 * Gson model for a scheduled task: its id, the project, checklist and form ids, a title, start and
 * end times, and logo and project name strings. Most values are read-only, but the id, project
 * name and form id can be set after deserialization.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScheduleTask {
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("project_id")
    @Expose
    private Integer projectId;

    @SerializedName("checklist_id")
    @Expose
    private Integer checklistId;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * Start and end times are held as the server's strings; no parsing or format check happens
     * here.
     */
    @SerializedName("start_time")
    @Expose
    private String startTime;

    @SerializedName("end_time")
    @Expose
    private String endTime;

    @SerializedName("logo")
    @Expose
    private String logo;

    @SerializedName("project_name")
    @Expose
    private String projectName;

    @SerializedName("shop_logo")
    @Expose
    private String shopLogo;

    /**
     * form_id has a setter but no getter in this class.
     */
    @SerializedName("form_id")
    @Expose
    private Integer formId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public Integer getChecklistId() {
        return checklistId;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLogo() {
        return logo;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setFormId(Integer formId) {
        this.formId = formId;
    }
}
