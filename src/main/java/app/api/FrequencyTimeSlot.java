/*
 * Holds one timed slot of a schedule: a frequency type, start and expiry times and an optional day
 * of month. It is read and written through getters and setters.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FrequencyTimeSlot {
    @Expose @SerializedName("date_of_month")private Integer dateOfMonth;
    @Expose @SerializedName("frequency_type") private String frequencyType;
    @Expose @SerializedName("time_id")private Integer timeId=0;
    /**
     * Field initializers run in declaration order, so timeId is already 0 here and frequencyId
     * also starts as 0. Neither has a setter, so a slot built in code sends both as 0.
     */
    @Expose @SerializedName("frequency_id")private Integer frequencyId = timeId;
    @Expose @SerializedName("start_time")private  String startTime;
    @Expose @SerializedName("expiry_time")private String expiryTime;

    public Integer getDateOfMonth() {
        return dateOfMonth;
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
    public void setDateOfMonth(Integer dateOfMonth) {
        this.dateOfMonth = dateOfMonth;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }

    public void setFrequencyType(String frequencyType) {
        this.frequencyType = frequencyType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
