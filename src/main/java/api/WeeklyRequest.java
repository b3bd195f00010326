/*
 * Write-only Gson request body for a weekly schedule. It sends a date range, the frequency and
 * frequency type strings, and one WeeklyTimeSlot per entry under time_slots.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WeeklyRequest {
    @SerializedName("start_date")
    @Expose
    private String startDate;

    @SerializedName("end_date")
    @Expose
    private String endDate;

    @SerializedName("frequency")
    @Expose
    private String frequency;

    @SerializedName("frequency_type")
    @Expose
    private String frequencyType;

    /**
     * The list starts empty, so a request built without slots still sends time_slots as [].
     */
    @SerializedName("time_slots")
    @Expose
    private ArrayList<WeeklyTimeSlot> timeSlots = new ArrayList<>();

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setFrequencyType(String frequencyType) {
        this.frequencyType = frequencyType;
    }

    /**
     * The caller's list itself replaces the default one, so edits made to it afterwards still
     * reach the serialized request.
     */
    public void setTimeSlots(ArrayList<WeeklyTimeSlot> timeSlots) {
        this.timeSlots = timeSlots;
    }
}
