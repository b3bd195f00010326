/*
 * Reads tabular data from JSON. The data rows hold raw JsonElement cells, left unparsed for the
 * caller, and the data_filter rows hold strings; both lists are null when absent.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataResponse {


    @SerializedName("data_filter")
    @Expose
    private List<List<String>> dataFilter = null;

    @SerializedName("data")
    @Expose
    private List<List<com.google.gson.JsonElement>> data = null;

    public List<List<com.google.gson.JsonElement>> getData() {
        return data;
    }

    public List<List<String>> getDataFilter() {
        return dataFilter;
    }
}
