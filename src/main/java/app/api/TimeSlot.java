/*
 * Holds one start and expiry time pair, either read from JSON or built in code for
 * ScheduleRequest's time slot list.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeSlot {
    @Expose @SerializedName("start_time")private String startTime;
    @Expose @SerializedName("expiry_time")private String expiryTime;
    /**
     * Starts at 0 and has no setter, so a slot built in code sends id 0.
     */
    @Expose @SerializedName("id")private Integer id = 0;

    public String getExpiryTime() {
        return expiryTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
