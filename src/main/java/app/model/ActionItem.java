/*
 * Holds one action item as Gson reads and writes it: every field is exposed under the JSON key
 * named in its annotation, and plain getters and setters give access with no checks or
 * conversions. Deadlines arrive as text in separate day, hour and date fields. The assignee and
 * group arrive as numeric ids with optional display names, and the position as nullable latitude
 * and longitude.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActionItem {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Day and hour counts are kept as strings, so any numeric use has to parse them and handle
     * null when the keys are absent.
     */
    @SerializedName("deadline_days")
    @Expose
    private String deadlineDays;
    @SerializedName("deadline_hours")
    @Expose
    private String deadlineHours;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("priorty")
    @Expose
    private String priority;
    /**
     * Assignee and group are numeric ids; their readable names travel separately in assignee_name
     * and group_name.
     */
    @SerializedName("assignee")
    @Expose
    private Integer assignee;
    @SerializedName("group_id")
    @Expose
    private Integer groupId;
    /**
     * Boxed Double, so a missing coordinate stays null instead of reading as 0.0.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    /**
     * Starts as the empty string. The class has a no-argument constructor, so Gson runs this
     * initializer, and a response without deadline_date leaves it empty rather than null.
     */
    @SerializedName("deadline_date")
    @Expose
    private String deadlineDate = "";
    /**
     * Set through setters and written out with the other fields when the item is serialized.
     */
    @SerializedName("assignee_name")
    @Expose
    private String assigneeName;
    @SerializedName("group_name")
    @Expose
    private String groupName;

    public Integer getAssignee() {
        return assignee;
    }

    public String getDeadlineDate() {
        return deadlineDate;
    }

    public String getDeadlineDays() {
        return deadlineDays;
    }

    public String getDeadlineHours() {
        return deadlineHours;
    }

    public String getDescription() {
        return description;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getPriority() {
        return priority;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setAssignee(Integer assignee) {
        this.assignee = assignee;
    }

    public void setDeadlineDate(String deadlineDate) {
        this.deadlineDate = deadlineDate;
    }

    public void setDeadlineDays(String deadlineDays) {
        this.deadlineDays = deadlineDays;
    }

    public void setDeadlineHours(String deadlineHours) {
        this.deadlineHours = deadlineHours;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
