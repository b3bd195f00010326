/*
 * Carries a single notes string under the "notes" key; it has both a getter and a setter, so it
 * can be filled from JSON or set before sending.
 */
package models.task;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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
