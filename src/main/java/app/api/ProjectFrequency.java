/*
 * Holds one frequency entry of a project schedule from JSON: its day, frequency type, start and
 * expiry times, and day of month.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectFrequency {
    @Expose @SerializedName("frequency_id") private Integer frequencyId;
    @Expose @SerializedName("day") private String day;
    @Expose @SerializedName("frequency_type") private String frequencyType;
    @Expose @SerializedName("start_time") private String startTime;
    @Expose @SerializedName("expiry_time") private String expiryTime;
    /**
     * timeId and frequencyId are parsed but have no getters here. No field has a default, so any
     * missing key reads as null.
     */
    @Expose @SerializedName("time_id") private Integer timeId;
    @Expose @SerializedName("date_of_month") private Integer dateOfMonth;

    public Integer getDateOfMonth() { return dateOfMonth; }

    public String getDay() {
        return day;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public String getFrequencyType() {
        return frequencyType;
    }

    public String getStartTime() {
        return startTime;
    }
}
