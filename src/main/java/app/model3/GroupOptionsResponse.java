/*
 * Gson wrapper reading an options array into GroupSummary items, with an empty list for a missing
 * key.
 */
package app.model3;

import app.api.GroupSummary;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupOptionsResponse {
    @SerializedName("options")
    @Expose
    private ArrayList<GroupSummary> options = new ArrayList<>();

    public ArrayList<GroupSummary> getOptions() {
        return options;
    }
}
