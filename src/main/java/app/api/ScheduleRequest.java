/*
 * Carries a full schedule as a JSON request: dates, frequency and type, the chosen days and the
 * time slots. All of them are set through setters before serialization.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScheduleRequest {
    @Expose @SerializedName("start_date") private String startDate;
    @Expose @SerializedName("end_date") private String endDate;
    @Expose @SerializedName("frequency") private String frequency;
    @Expose @SerializedName("frequency_type") private String frequencyType;
    /**
     * Both lists start empty, so a list that is never set serializes as an empty array rather than
     * being dropped.
     */
    @Expose @SerializedName("days") private ArrayList<ScheduleDay> days = new ArrayList<>();
    @Expose @SerializedName("time_slots") private ArrayList<TimeSlot> timeSlots = new ArrayList<>();

    public void setTimeSlots(ArrayList<TimeSlot> timeSlots) {
        // Stores the caller's list itself, so later changes to that list show up in this request.
        this.timeSlots = timeSlots;
    }

    public void setDays(ArrayList<ScheduleDay> days) {
        this.days = days;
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

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
