/*
 * Gson-mapped library listing for one industry: its id, the regular and featured checklist
 * summaries, and a library URL that has no getter.
 */
package app.checklist.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IndustryLibrary {

    @SerializedName("industry_id")
    @Expose
    private Integer industryId;
    @SerializedName("checklists")
    @Expose
    private ArrayList<ChecklistSummary> checklists = new ArrayList<>();
    @SerializedName("featured_checklists")
    @Expose
    private ArrayList<ChecklistSummary> featuredChecklists = new ArrayList<>();
    @SerializedName("public_library_url")
    @Expose
    private String publicLibraryUrl;

    public ArrayList<ChecklistSummary> getChecklists() {
        return checklists;
    }

    public ArrayList<ChecklistSummary> getFeaturedChecklists() {
        return featuredChecklists;
    }

    public Integer getIndustryId() {
        return industryId;
    }
}
