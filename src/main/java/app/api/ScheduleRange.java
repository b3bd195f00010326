/*
 * Carries a start date, end date and frequency as a JSON body, each set through a setter. With
 * Gson's default settings, any field left unset is omitted from the output.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScheduleRange {
    @Expose @SerializedName("start_date") private String startDate;
    @Expose @SerializedName("end_date") private String endDate;
    @Expose @SerializedName("frequency")private String frequency;

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
