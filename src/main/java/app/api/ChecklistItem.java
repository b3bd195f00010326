/*
 * Holds one labelled checkable entry that Gson maps to and from the JSON keys label,
 * translated_label, isChecked and id.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChecklistItem {
    @Expose @SerializedName("label") private String label;
    @Expose @SerializedName("translated_label")private String translatedLabel;
    @Expose @SerializedName("isChecked") private Boolean checked;
    /**
     * Starts at 0 and has no setter, so an item built in code sends id 0.
     */
    @Expose @SerializedName("id") private Integer id = 0;

    public String getLabel() {
        return label;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
