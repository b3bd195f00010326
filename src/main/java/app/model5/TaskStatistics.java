/*
 * Reads task statistics from JSON: totals of tasks, workers, checklists and locations, plus task
 * counts for completed, in-progress, rejected and pending.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskStatistics {

    /**
     * Each count is a boxed Integer with no default, so a missing key leaves null, and unboxing
     * that null into an int throws NullPointerException.
     */
    @SerializedName("total_task")
    @Expose
    private Integer totalTask;
    @SerializedName("total_worker")
    @Expose
    private Integer totalWorker;
    @SerializedName("completed_task")
    @Expose
    private Integer completedTask;
    @SerializedName("in_progress_task")
    @Expose
    private Integer inProgressTask;
    @SerializedName("total_checklist")
    @Expose
    private Integer totalChecklist;
    @SerializedName("total_locations")
    @Expose
    private Integer totalLocations;

    @SerializedName("rejected_task")
    @Expose
    private Integer rejectedTask;

    @SerializedName("pending_task")
    @Expose
    private Integer pendingTask;

    /**
     * Every count has a getter except totalTask, which is only held on the object.
     */
    public Integer getCompletedTask() {
        return completedTask;
    }

    public Integer getInProgressTask() {
        return inProgressTask;
    }

    public Integer getPendingTask() {
        return pendingTask;
    }

    public Integer getRejectedTask() {
        return rejectedTask;
    }

    public Integer getTotalChecklist() {
        return totalChecklist;
    }

    public Integer getTotalLocations() {
        return totalLocations;
    }

    public Integer getTotalWorker() {
        return totalWorker;
    }
}
