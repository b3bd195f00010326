/*
 * Builds the body for creating an issue from location, category, group and assignee as integers,
 * coordinates as doubles, and country, block and entity ids as strings. All values come in through
 * setters and none are read back. An unset field stays null, and by default Gson leaves its key
 * out.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IssueRequest {


    @SerializedName("issue_location")
    @Expose
    private Integer issueLocation;
    @SerializedName("issue_category")
    @Expose
    private Integer issueCategory;
    /**
     * Coordinates are passed through as given, with no range check.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("group")
    @Expose
    private Integer group;
    @SerializedName("assignee")
    @Expose
    private Integer assignee;


    /**
     * These three ids are strings, unlike the integer ids above, so they go out as JSON strings.
     */
    @SerializedName("country_id")
    @Expose
    private String countryId;
    @SerializedName("block_id")
    @Expose
    private String blockId;
    @SerializedName("entity_id")
    @Expose
    private String entityId;

    public void setAssignee(Integer assignee) {
        this.assignee = assignee;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setGroup(Integer group) {
        this.group = group;
    }

    public void setIssueCategory(Integer issueCategory) {
        this.issueCategory = issueCategory;
    }

    public void setIssueLocation(Integer issueLocation) {
        this.issueLocation = issueLocation;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
