/*
 * Carries the values sent when an action changes (status, priority, group, assignee, extension
 * amounts and comments) as a Gson-mapped request body that is never read back here. The reassign
 * and date-extend comments, action-taken date, title and description have no setter in this class.
 * They stay null, so by default Gson leaves their keys out.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActionRequest {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("priority")
    @Expose
    private String priority;
    @SerializedName("group")
    @Expose
    private String group;
    @SerializedName("assignee")
    @Expose
    private String assignee;
    @SerializedName("extend_date")
    @Expose
    private String extendDate;

    /**
     * Reassign and date-extend comments go under their own keys, apart from action_comment.
     */
    @SerializedName("reassign_comment")
    @Expose
    private String reassignComment;

    @SerializedName("date_extend_comment")
    @Expose
    private String dateExtendComment;


    @SerializedName("action_taken_date")
    @Expose
    private String actionTakenDate;

    @SerializedName("action_comment")
    @Expose
    private String actionComment;

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("extend_days")
    @Expose
    private String extendDays;
    @SerializedName("extend_hours")
    @Expose
    private String extendHours;

    public void setActionComment(String actionComment) {
        this.actionComment = actionComment;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    /**
     * The extend date is stored as given; its format is left to the caller.
     */
    public void setExtendDate(String extendDate) {
        this.extendDate = extendDate;
    }

    public void setExtendDays(String extendDays) {
        this.extendDays = extendDays;
    }

    public void setExtendHours(String extendHours) {
        this.extendHours = extendHours;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
