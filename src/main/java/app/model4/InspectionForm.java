/*
 * Maps one form entry from a form-list reply into fields Gson fills by their JSON keys. The id,
 * the owner and update data, completion flags, schedule data and tags are read through getters.
 * Only the form name can be changed after parsing. Every value is a wrapper type or a String, so a
 * key missing from the reply leaves null; callers must check before unboxing.
 */
package app.model4;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InspectionForm {

    /**
     * Numeric ids are Integer, not int, so an absent "id" or "inspection_id" reads back as null.
     */
    @Expose @SerializedName("id") private Integer formId;
    @Expose @SerializedName("customer") private Integer customerId;
    @Expose @SerializedName("form_name") private String formName;
    @Expose @SerializedName("created_by") private String createdBy;
    @Expose @SerializedName("updated_by") private String updatedBy;
    /**
     * Timestamps are kept as the raw JSON strings; nothing here parses them, so callers must
     * format or parse them.
     */
    @Expose @SerializedName("created_at") private String createdAt;
    @Expose @SerializedName("updated_at") private String updatedAt;
    /**
     * "isEmpty" maps to a field named empty, read through getEmpty().
     */
    @Expose @SerializedName("isEmpty") private Boolean empty;
    @Expose @SerializedName("inspection_completed") private Boolean inspectionCompleted;
    @Expose @SerializedName("sample_inspection_completed") private Boolean sampleInspectionCompleted;
    @Expose @SerializedName("inspection_id") private Integer inspectionId;
    /**
     * The schedule value is kept as text, apart from the numeric schedule_count beside it.
     */
    @Expose @SerializedName("scheduled") private String scheduled;
    @Expose @SerializedName("schedule_count") private Integer scheduleCount;
    /**
     * No getter in this class exposes the button flag, the customer id or inspection_completed.
     */
    @Expose @SerializedName("show_inspection_button") private Boolean showInspectionButton;
    @Expose @SerializedName("frequency") private String frequency;

    /**
     * Starts empty, so a form without "tag_list" gives an empty tag list.
     */
    @Expose @SerializedName("tag_list") private ArrayList<String> tagList = new ArrayList<>();

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public String getFormName() {
        return this.formName;
    }

    public String getFrequency() {
        return this.frequency;
    }

    public Integer getFormId() {
        return this.formId;
    }

    public Integer getInspectionId() {
        return this.inspectionId;
    }

    public Boolean getEmpty() {
        return this.empty;
    }

    public Boolean getSampleInspectionCompleted() {
        return this.sampleInspectionCompleted;
    }

    public Integer getScheduleCount() {
        return this.scheduleCount;
    }

    public String getScheduled() {
        return this.scheduled;
    }

    public ArrayList<String> getTagList() {
        return this.tagList;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public String getUpdatedBy() {
        return this.updatedBy;
    }

    /**
     * Only the name can be set here; it changes the local copy, and the other fields keep what
     * Gson parsed.
     */
    public void setFormName(String formName) {
        this.formName = formName;
    }
}
