/*
 * Holds one issue entry parsed from JSON by Gson, with each field bound to the JSON key in its
 * SerializedName annotation. Only some fields have getters, so the others are filled during
 * parsing but cannot be read through this class.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Issue
{

    /**
     * Boxed Integer rather than int, so a missing or null id stays null instead of becoming 0;
     * callers must check for null before unboxing.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("issue_location")
    @Expose
    private String issueLocation;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The raw status and its display form arrive under separate keys; getStatus returns the
     * issue_status value and getTranslatedStatus the translated one.
     */
    @SerializedName("issue_status")
    @Expose
    private String status;
    @SerializedName("deadline_date")
    @Expose
    private String deadlineDate;
    @SerializedName("priority")
    @Expose
    private String priority;
    @SerializedName("assignee")
    @Expose
    private String assignee;
    @SerializedName("extended_deadline_date")
    @Expose
    private String extendedDeadlineDate;
    @SerializedName("delayed_by")
    @Expose
    private String delayedBy;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("updated_by")
    @Expose
    private String updatedBy;
    @SerializedName("translated_issue_status")
    @Expose
    private String translatedStatus;
    @SerializedName("translated_priority")
    @Expose
    private String translatedPriority;
    @SerializedName("issue_category")
    @Expose
    private String category;
    /**
     * The category arrives twice, as a name string under issue_category and as a numeric id; only
     * the id has a getter here.
     */
    @SerializedName("issue_category_id")
    @Expose
    private Integer categoryId;
    /**
     * Gson parses this nested object into IssueCustomFields; it stays null when the key is absent,
     * so getCustomField can return null.
     */
    @SerializedName("issue_custom_field")
    @Expose
    private IssueCustomFields customField;

    public String getAssignee()
    {
        return assignee;
    }

    public String getCreatedAt()
    {
        return createdAt;
    }

    public String getDeadlineDate()
    {
        return deadlineDate;
    }

    public Integer getId()
    {
        return id;
    }

    public Integer getCategoryId()
    {
        return categoryId;
    }

    public IssueCustomFields getCustomField()
    {
        return customField;
    }

    public String getIssueLocation()
    {
        return issueLocation;
    }

    public String getStatus()
    {
        return status;
    }

    public String getPriority()
    {
        return priority;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTranslatedStatus()
    {
        return translatedStatus;
    }
}
