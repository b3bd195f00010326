/*
 * Gson model pairing a time-interval label with a percentage for that interval.
 */
package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeIntervalStat {
    /**
     * The interval is not parsed and keeps whatever string the JSON sends.
     */
    @SerializedName("time_interval")
    @Expose
    private String timeInterval;
    @SerializedName("percentage")
    @Expose
    private Double percentage;

    /**
     * 
     * @return
     *     The percentage
     */
    public Double getPercentage() {
        return percentage;
    }

    /**
     * 
     * @return
     *     The timeInterval
     */
    public String getTimeInterval() {
        return timeInterval;
    }


}
