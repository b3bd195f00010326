/*
 * Holds one checklist's details as Gson maps them from snake_case JSON keys, with its sections as
 * a list of FormGroup entries; only that list has a getter.
 */
package app.checklist.model;

import app.checklist.item.FormGroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChecklistDetail {
    @SerializedName("checklist_name")
    @Expose
    private String checklistName;
    @SerializedName("checklist_description")
    @Expose
    private String checklistDescription;
    @SerializedName("checklist_id")
    @Expose
    private Integer checklistId;
    @SerializedName("author_logo")
    @Expose
    private String authorLogo;
    @SerializedName("industry")
    @Expose
    private String industry;
    @SerializedName("industry_logo")
    @Expose
    private String industryLogo;
    /**
     * Typed Object, so Gson fills it with whatever JSON shape arrives, such as a string, number,
     * map or list.
     */
    @SerializedName("category")
    @Expose
    private Object category;
    @SerializedName("download_count")
    @Expose
    private Integer downloadCount;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("created_by")
    @Expose
    private String createdBy;
    /**
     * Starts empty, so a reply without section_data gives an empty list rather than null.
     */
    @SerializedName("section_data")
    @Expose
    private ArrayList<FormGroup> sectionData = new ArrayList<>();

    public ArrayList<FormGroup> getSectionData() {
        return sectionData;
    }
}
