/*
 * Holds one day-of-month choice read from JSON. Callers read its numeric value and show its label.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateOfMonthOption {
    @Expose @SerializedName("id") private Integer id;
    @Expose @SerializedName("label") private String label;
    @Expose @SerializedName("isChecked") private Boolean checked;
    @Expose @SerializedName("value") private Integer value;

    public Integer getValue() { return value; }

    @Override
    public String toString() {
        // Concatenating with an empty string makes a null label print as "null" instead of
        // throwing.
        return ""+label;
    }
}
