/*
 * Gson model for one project's status: its id and name, missed and pending counts, and days
 * remaining, each read from the matching snake_case JSON key.
 */
package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectStatus {

    @SerializedName("project_id")
    @Expose
    private Integer projectId;
    @SerializedName("project_name")
    @Expose
    private String projectName;
    /**
     * Counts are boxed, so a missing key leaves null rather than zero.
     */
    @SerializedName("missed_count")
    @Expose
    private Integer missedCount;
    @SerializedName("pending_count")
    @Expose
    private Integer pendingCount;
    /**
     * days_remaining is read as a String here, while ScheduleSummary reads the same key as an
     * Integer.
     */
    @SerializedName("days_remaining")
    @Expose
    private String daysRemaining;

    /**
     * 
     * @return
     *     The daysRemaining
     */
    public String getDaysRemaining() {
        return daysRemaining;
    }

    /**
     * 
     * @return
     *     The missedCount
     */
    public Integer getMissedCount() {
        return missedCount;
    }


    /**
     * 
     * @return
     *     The pendingCount
     */
    public Integer getPendingCount() {
        return pendingCount;
    }
    


    /**
     * 
     * @return
     *     The projectId
     */
    public Integer getProjectId() {
        return projectId;
    }


    /**
     * 
     * @return
     *     The projectName
     */
    public String getProjectName() {
        return projectName;
    }



}
