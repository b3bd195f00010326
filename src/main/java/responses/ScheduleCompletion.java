/*
 * Per-project summary read from JSON: name and id plus pending, lapsed and days-left values. Those
 * three arrive as strings rather than numbers, so callers need to parse them before any arithmetic
 * and handle null or non-numeric text.
 */
package responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScheduleCompletion {
    @SerializedName("project_name")
    @Expose
    private String projectName;

    @SerializedName("pending")
    @Expose
    private String pending;

    @SerializedName("lapsed")
    @Expose
    private String lapsed;

    @SerializedName("days_left")
    @Expose
    private String daysLeft;

    @SerializedName("project_id")
    @Expose
    private Integer projectId;

    public String getProjectName() {
        return projectName;
    }

    public String getPending() {
        return pending;
    }

    public String getLapsed() {
        return lapsed;
    }

    public String getDaysLeft() {
        return daysLeft;
    }

    public Integer getProjectId() {
        return projectId;
    }
}
