/*
 * Receives a summary of actions for a date range from JSON: counts by state and by priority, plus
 * the list of action items. Values come only from Gson deserialization or the field defaults,
 * since only getters are offered.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ActionSummary {

    @SerializedName("current_from_date")
    @Expose
    private String currentFromDate;

    @SerializedName("current_to_date")
    @Expose
    private String  currentToDate;

    /**
     * The counts are chained: each initializer reads the field declared just before it, so every
     * count starts at 0. Gson keeps that 0 when a key is missing, but a key sent as null sets the
     * field to null. Moving a field above the one it reads fails to compile as an illegal forward
     * reference.
     */
    @SerializedName("to_do_actions")
    @Expose
    private Integer toDoActions =0;

    @SerializedName("in_progress_actions")
    @Expose
    private Integer inProgressActions =toDoActions;

    @SerializedName("completed_actions")
    @Expose
    private Integer completedActions =inProgressActions;

    @SerializedName("over_due_actions")
    @Expose
    private Integer overdueActions =completedActions;


    @SerializedName("cancelled_actions")
    @Expose
    private Integer cancelledActions =overdueActions;


    @SerializedName("total_count")
    @Expose
    private Integer totalCount =cancelledActions;


    @SerializedName("reviewed_actions")
    @Expose
    private Integer reviewedActions =totalCount;


    @SerializedName("high_priority_actions")
    @Expose
    private Integer highPriorityActions =reviewedActions;


    @SerializedName("medium_priority_actions")
    @Expose
    private Integer mediumPriorityActions =highPriorityActions;


    @SerializedName("low_priority_actions")
    @Expose
    private Integer lowPriorityActions =mediumPriorityActions;

    /**
     * Starts as an empty list, so getActions gives a list when the key is absent; an explicit JSON
     * null replaces it with null.
     */
    @SerializedName("actions")
    @Expose
    private ArrayList<AuditItem> actions = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so a caller's changes show in this summary.
     */
    public ArrayList<AuditItem> getActions() {
        return actions;
    }

    public Integer getCancelledActions() {
        return cancelledActions;
    }

    public Integer getCompletedActions() {
        return completedActions;
    }

    public Integer getHighPriorityActions() {
        return highPriorityActions;
    }

    public Integer getInProgressActions() {
        return inProgressActions;
    }

    public Integer getLowPriorityActions() {
        return lowPriorityActions;
    }

    public Integer getMediumPriorityActions() {
        return mediumPriorityActions;
    }

    public Integer getOverdueActions() {
        return overdueActions;
    }

    public Integer getReviewedActions() {
        return reviewedActions;
    }

    public Integer getToDoActions() {
        return toDoActions;
    }
}
