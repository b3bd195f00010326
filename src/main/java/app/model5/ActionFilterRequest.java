/*
 * Holds the filter and update values sent for actions as a JSON request body, mapping each field
 * to its key through Gson annotations. Callers fill it through setters, and nothing is read back
 * in this class. pageIndex and pageSize have no setter, so through this class they stay null.
 * Every field is a boxed type, so a value never set stays null, and by default Gson leaves its key
 * out.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActionFilterRequest {


    /**
     * Extension amounts are kept as text, so the caller's string is sent unchanged with no numeric
     * check.
     */
    @SerializedName("extend_days")
    @Expose
    private String extendDays;
    @SerializedName("extend_hours")
    @Expose
    private String extendHours;
    @SerializedName("action_comment")
    @Expose
    private String actionComment;
    @SerializedName("issue_category")
    @Expose
    private String issueCategory;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("assignee")
    @Expose
    private String assignee;
    @SerializedName("group")
    @Expose
    private String group;
    @SerializedName("priority")
    @Expose
    private String priority;
    @SerializedName("extend_date")
    @Expose
    private String extendDate;

    /**
     * The paging keys are camelCase, unlike the snake_case keys above.
     */
    @SerializedName("pageIndex")
    @Expose
    private Integer pageIndex;

    @SerializedName("pageSize")
    @Expose
    private Integer pageSize;


    /**
     * A null delete flag differs from false: null drops the key by default, while false sends it
     * explicitly.
     */
    @SerializedName("delete")
    @Expose
    private Boolean delete;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    public void setActionComment(String actionComment) {
        this.actionComment = actionComment;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public void setDescription(String description) {
        this.description = description;
    }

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

    public void setIssueCategory(String issueCategory) {
        this.issueCategory = issueCategory;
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
}
