/*
 * Wraps the string "value" of a weekday choice parsed from JSON, read through getValue.
 */
package app.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeekdayOption {
    @SerializedName("value")
    @Expose
    private String value;

    public String getValue() {
        return value;
    }
}
