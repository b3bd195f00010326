/*
 * Receives a summary of issues for a date range from JSON: counts by state and by priority plus
 * the issue list, all read through getters.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IssueSummary {

    @SerializedName("current_from_date")
    @Expose
    private String currentFromDate;

    @SerializedName("current_to_date")
    @Expose
    private String  currentToDate;

    /**
     * These state counts have no default, so a missing key leaves null, and a caller unboxing one
     * must check for null first.
     */
    @SerializedName("open_issues")
    @Expose
    private Integer openIssues;

    @SerializedName("resolved_issues")
    @Expose
    private Integer resolvedIssues;

    @SerializedName("over_due_issues")
    @Expose
    private Integer overdueIssues;

    @SerializedName("closed_issues")
    @Expose
    private Integer closedIssues;

    @SerializedName("onhold_issues")
    @Expose
    private Integer onholdIssues;
    
    /**
     * Starts empty, so getIssues returns a list when the key is missing; the getter hands out this
     * list itself, not a copy.
     */
    @SerializedName("issues")
    @Expose
    private ArrayList<Issue> issues = new ArrayList<>();

    @SerializedName("to_do_issues")
    @Expose
    private Integer toDoIssues =0;

    @SerializedName("high_priority_issues")
    @Expose
    private Integer highPriorityIssues =toDoIssues;

    @SerializedName("medium_priority_issues")
    @Expose
    private Integer mediumPriorityIssues =highPriorityIssues;

    @SerializedName("low_priority_issues")
    @Expose
    private Integer lowPriorityIssues =mediumPriorityIssues;


    public Integer getClosedIssues() {
        return closedIssues;
    }

    public Integer getHighPriorityIssues() {
        return highPriorityIssues;
    }

    public ArrayList<Issue> getIssues() {
        return issues;
    }

    public Integer getLowPriorityIssues() {
        return lowPriorityIssues;
    }

    public Integer getMediumPriorityIssues() {
        return mediumPriorityIssues;
    }

    public Integer getOnholdIssues() {
        return onholdIssues;
    }

    public Integer getOpenIssues() {
        return openIssues;
    }

    public Integer getOverdueIssues() {
        return overdueIssues;
    }

    public Integer getResolvedIssues() {
        return resolvedIssues;
    }

    public Integer getToDoIssues() {
        return toDoIssues;
    }
}
