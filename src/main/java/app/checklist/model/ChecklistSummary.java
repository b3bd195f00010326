/*
 * Gson-mapped summary of one checklist in a library listing; only its id, name, description and
 * logo have getters.
 */
package app.checklist.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChecklistSummary {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("checklist_name")
    @Expose
    private String checklistName;
    @SerializedName("checklist_description")
    @Expose
    private String checklistDescription;
    @SerializedName("logo")
    @Expose
    private String logo;
    /**
     * An Integer id here, while ChecklistDetail maps the same key as a String.
     */
    @SerializedName("industry")
    @Expose
    private Integer industry;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("download_count")
    @Expose
    private Integer downloadCount;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public String getLogo() {
        return logo;
    }

    public String getChecklistDescription() {
        return checklistDescription;
    }

    public String getChecklistName() {
        return checklistName;
    }

    /**
     * Returns the boxed id, which is null when the JSON lacked it, so callers that unbox it must
     * check first.
     */
    public Integer getId() {
        return id;
    }
}
