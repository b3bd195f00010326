/*
 * Gson model of the "items" list of ScheduleItem; the list starts empty, so a reply lacking that
 * key yields no items.
 */
package cc;

import model.ScheduleItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScheduleResponse {
    @SerializedName("items")
    @Expose
    private ArrayList<ScheduleItem> items = new ArrayList<>();

    public ArrayList<ScheduleItem> getItems() {
        return items;
    }
}
