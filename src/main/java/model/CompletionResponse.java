/*
 * Holds a JSON reply: the ScheduleItem entries under "items" and the "location_wise_data" flag,
 * both read back through getters without copying.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CompletionResponse {
    @SerializedName("items")
    @Expose
    private ArrayList<ScheduleItem> items = new ArrayList<>();

    @SerializedName("location_wise_data")
    @Expose
    private Boolean locationWiseData;

    public ArrayList<ScheduleItem> getItems() {
        return items;
    }

    public Boolean getLocationWiseData() {
        return locationWiseData;
    }
}
