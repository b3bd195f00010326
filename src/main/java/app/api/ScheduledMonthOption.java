/*
 * Holds one scheduled month from JSON with its id, label, translated label and checked flag.
 * getChecked returns null, not false, when isChecked is absent.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScheduledMonthOption {
    @Expose @SerializedName("id")private Integer id;
    @Expose @SerializedName("label")private String label;
    @Expose @SerializedName("translated_label")private String translatedLabel;
    @Expose @SerializedName("isChecked")private Boolean checked;

    public Boolean getChecked() {
        return checked;
    }

    public String getLabel() {
        return label;
    }
}
