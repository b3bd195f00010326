/*
 * Holds the full detail of one issue as parsed by Gson, with fields bound to the JSON keys in
 * their SerializedName annotations. Unlike Issue, the category here is a numeric id under
 * issue_category, with its name and translated name under separate keys. The record also carries
 * the group, the assignee id, coordinates and priority-restriction data. Only three setters exist,
 * so after parsing a caller can change the assignee, group and category on an instance, but no
 * other field.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IssueDetail
{
    /**
     * Read from the status key, whereas Issue reads its status from issue_status. The translated
     * priority key also differs between the two classes, so a JSON payload for one does not fill
     * the other in full.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("translated_issue_status")
    @Expose
    private String translatedStatus;
    @SerializedName("issue_location")
    @Expose
    private String issueLocation;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("deadline_date")
    @Expose
    private String deadlineDate;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("created_by")
    @Expose
    private String createdBy;
    @SerializedName("assignee")
    @Expose
    private String assignee;
    @SerializedName("assignee_id")
    @Expose
    private Integer assigneeId;
    @SerializedName("group")
    @Expose
    private Integer group;
    @SerializedName("group_name")
    @Expose
    private String groupName;
    /**
     * Numeric category id, unlike Issue, where issue_category is a name string; getCategory and
     * setCategory both work with this id.
     */
    @SerializedName("issue_category")
    @Expose
    private Integer category;
    @SerializedName("issue_category_name")
    @Expose
    private String categoryName;
    @SerializedName("translated_issue_category_name")
    @Expose
    private String translatedCategoryName;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("priority")
    @Expose
    private String priority;
    @SerializedName("translated_issue_priority")
    @Expose
    private String translatedPriority;
    @SerializedName("extended_deadline_date")
    @Expose
    private String extendedDeadlineDate;
    @SerializedName("extended_deadline_date_format")
    @Expose
    private String extendedDeadlineDateFormat;
    /**
     * Boxed Doubles, so an issue without coordinates yields null rather than 0.0; callers must
     * check for null before unboxing or doing math.
     */
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    /**
     * Boxed Boolean, so getPriorityRestricted returns null, not false, when the key is missing;
     * using it directly in an if would then throw a NullPointerException.
     */
    @SerializedName("is_priority_restricted")
    @Expose
    private Boolean priorityRestricted;
    @SerializedName("default_priority_for_restriction")
    @Expose
    private String defaultPriorityForRestriction;

    public String getAssignee()
    {
        return assignee;
    }

    public String getDescription()
    {
        return description;
    }

    public String getExtendedDeadlineDate()
    {
        return extendedDeadlineDate;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public Boolean getPriorityRestricted()
    {
        return priorityRestricted;
    }

    public Integer getCategory()
    {
        return category;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public Double getLongitude()
    {
        return longitude;
    }

    public String getPriority()
    {
        return priority;
    }

    public String getStatus()
    {
        return status;
    }

    public String getIssueLocation()
    {
        return issueLocation;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTranslatedCategoryName()
    {
        return translatedCategoryName;
    }


    public String getTranslatedPriority()
    {
        return translatedPriority;
    }

    public String getTranslatedStatus()
    {
        return translatedStatus;
    }

    public void setAssignee(String assignee)
    {
        this.assignee = assignee;
    }

    public void setGroup(Integer group)
    {
        this.group = group;
    }

    public void setCategory(Integer category)
    {
        this.category = category;
    }

}
