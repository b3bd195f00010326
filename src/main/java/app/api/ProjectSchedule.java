/*
 * Holds a project's schedule from JSON, read through getters. It covers start and end dates,
 * frequency and type, an active flag, and lists of scheduled months, scheduled days and frequency
 * entries.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProjectSchedule {
    @Expose @SerializedName("end_date") private String endDate;
    @Expose @SerializedName("start_date") private String startDate;
    @Expose @SerializedName("frequency") private String frequency;
    @Expose @SerializedName("frequency_type") private String frequencyType;
    /**
     * A Boolean object, so getProjectActive returns null rather than false when the key is absent.
     */
    @Expose @SerializedName("is_project_active") private Boolean projectActive;
    /**
     * The three lists start as null, so each getter returns null when its key is absent, and
     * callers must check before iterating.
     */
    @Expose @SerializedName("scheduled_month_list") private ArrayList<ScheduledMonthOption> scheduledMonthList = null;
    @Expose @SerializedName("frequency_list") private ArrayList<ProjectFrequency> frequencyList = null;
    @Expose @SerializedName("scheduled_day_list") private ArrayList<ScheduledDayOption> scheduledDayList = null;

    public String getEndDate() { return endDate; }

    public String getFrequency() {
        return frequency;
    }

    public ArrayList<ProjectFrequency> getFrequencyList() {
        return frequencyList;
    }

    public String getFrequencyType() {
        return frequencyType;
    }

    public Boolean getProjectActive() {
        return projectActive;
    }

    public ArrayList<ScheduledDayOption> getScheduledDayList() {
        return scheduledDayList;
    }

    public ArrayList<ScheduledMonthOption> getScheduledMonthList() {
        return scheduledMonthList;
    }

    public String getStartDate() { return startDate; }
}
