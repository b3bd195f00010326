/*
 * Gson model holding the texts, location, assignee, group, priority, status and permission flags
 * of one item. Strings and boxed flags are null when their keys are missing, so isLocked, isClosed
 * and canComment need null checks before use as booleans. Only the assignee and group name can be
 * changed after deserialization.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Details of one action plan item, as shown on the action screen.
 */
public class ActionItem {
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("toolbar_title")
    @Expose
    private String toolbarTitle;

    @SerializedName("section")
    @Expose
    private String section;

    @SerializedName("question")
    @Expose
    private String question;

    @SerializedName("assignee")
    @Expose
    private String assignee;

    /**
     * Typed by the fully qualified data.Location, since no import names that class.
     */
    @SerializedName("location")
    @Expose
    private data.Location location;

    /**
     * group_name has a setter but no getter here, so this class only writes it.
     */
    @SerializedName("group_name")
    @Expose
    private String groupName;

    @SerializedName("priority")
    @Expose
    private String priority;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("text")
    @Expose
    private String text;

    /**
     * locked, closed and can_comment are three separate flags; nothing here derives one from
     * another.
     */
    @SerializedName("locked")
    @Expose
    private Boolean locked;

    @SerializedName("closed")
    @Expose
    private Boolean closed;

    @SerializedName("can_comment")
    @Expose
    private Boolean canComment;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getToolbarTitle() {
        return toolbarTitle;
    }

    public String getSection() {
        return section;
    }

    public String getQuestion() {
        return question;
    }

    public String getAssignee() {
        return assignee;
    }

    public data.Location getLocation() {
        return location;
    }

    public String getPriority() {
        return priority;
    }

    public String getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public Boolean isLocked() {
        return locked;
    }

    public Boolean isClosed() {
        return closed;
    }

    public Boolean canComment() {
        return canComment;
    }

    /**
     * Writes the assignee field, which getAssignee returns and which maps to the assignee key.
     */
    public void setAssigneeName(String assigneeName) {
        this.assignee = assigneeName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
