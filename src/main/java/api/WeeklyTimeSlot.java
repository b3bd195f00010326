/*
 * One slot of a weekly schedule as Gson maps it: a day, its own frequency type, and start and
 * expiry times. All four are kept as strings exactly as set or received, with no parsing or
 * checks.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeeklyTimeSlot {
    /**
     * Each of the four keys is read and written under its snake_case name; a key missing from the
     * JSON leaves its field null.
     */
    @SerializedName("day")
    @Expose
    private String day;

    @SerializedName("frequency_type")
    @Expose
    private String frequencyType;

    @SerializedName("start_time")
    @Expose
    private String startTime;

    @SerializedName("expiry_time")
    @Expose
    private String expiryTime;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getFrequencyType() {
        return frequencyType;
    }

    public void setFrequencyType(String frequencyType) {
        this.frequencyType = frequencyType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }
}
