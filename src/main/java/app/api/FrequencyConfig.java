/*
 * Holds the choices a server offers for setting a schedule frequency. These are frequency options,
 * weekday options and day-of-month options, alongside several lists kept as raw objects.
 */
package app.api;

import app.common.WeekdayOption;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FrequencyConfig {
    @Expose @SerializedName("frequency") private String frequency;
    @Expose @SerializedName("frequency_type") private String frequencyType;
    /**
     * Every list here starts as null. When a key is absent from the JSON, its getter returns null
     * rather than an empty list, so callers must check before iterating.
     */
    @Expose @SerializedName("frequency_options") private ArrayList<SelectOption> frequencyOptions = null;
    /**
     * Elements of the Object-typed lists arrive as Gson's generic values, such as maps for JSON
     * objects, and no getter exposes them here.
     */
    @Expose @SerializedName("frequency_type_options") private ArrayList<Object> frequencyTypeOptions = null;
    @Expose @SerializedName("weekly_frequency_type_options") private ArrayList<Object> weeklyFrequencyTypeOptions = null;
    @Expose @SerializedName("monthly_frequency_type_options") private ArrayList<Object> monthlyFrequencyTypeOptions = null;
    @Expose @SerializedName("checked_weekday_option") private ArrayList<String> checkedWeekdayOptions = null;
    @Expose @SerializedName("weekday_options") private ArrayList<WeekdayOption> weekdayOptions = null;
    @Expose @SerializedName("month_options") private ArrayList<Object> monthOptions = null;
    @Expose @SerializedName("date_of_month_options") private ArrayList<DateOfMonthOption> dateOfMonthOptions = null;

    public ArrayList<DateOfMonthOption> getDateOfMonthOptions() {
        return dateOfMonthOptions;
    }

    public ArrayList<SelectOption> getFrequencyOptions() {
        return frequencyOptions;
    }

    public ArrayList<WeekdayOption> getWeekdayOptions() {
        return weekdayOptions;
    }
}
