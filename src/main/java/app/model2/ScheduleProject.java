/*
 * Gson model for one entry of a template list: project and entry names and ids, creator, start
 * date and schedule as raw strings, and a list of string tags. It has getters only, so its values
 * come solely from deserialization.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScheduleProject {
    @SerializedName("project_name")
    @Expose
    private String projectName;

    @SerializedName("created_by")
    @Expose
    private String createdBy;

    @SerializedName("start_date")
    @Expose
    private String startDate;

    @SerializedName("schedule")
    @Expose
    private String schedule;

    /**
     * Starts empty, so an entry without tags yields an empty list instead of null.
     */
    @SerializedName("tags")
    @Expose
    private ArrayList<String> tags = new ArrayList<>();

    @SerializedName("project_id")
    @Expose
    private Integer projectId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("id")
    @Expose
    private Integer id;

    public String getProjectName() {
        return projectName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSchedule() {
        return schedule;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public String getName() {
        return name;
    }

    public Integer getId() {
        return id;
    }
}
