/*
 * Wraps a list of ApplicationSummary items under the "data" key; the list starts empty, so getData
 * returns an empty list rather than null when the key is absent.
 */
package models.task;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ApplicationSummaryResponse {
    @Expose
    @SerializedName("data")
    private ArrayList<ApplicationSummary> data = new ArrayList<>();

    @Expose
    @SerializedName("total_count")
    private Integer totalCount;

    public ArrayList<ApplicationSummary> getData() {
        return data;
    }
}
