package models.task;

import core.BaseModel;
import gson.Expose;
import gson.SerializedName;

/**
 * Holds free text notes; null when the key is absent.
 */
@SuppressWarnings("unused")
public class MissionNotes extends BaseModel {
    @Expose
    @SerializedName("notes")
    private String notes;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
