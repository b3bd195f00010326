package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response made of a filter table and a data table, each a list of rows.
 */
public class DataResponse {


    @SerializedName("data_filter")
    @Expose
    private List<List<String>> dataFilter = null;

    /**
     * The cell type is the library's j_2 class, used exactly as it is named.
     */
    @SerializedName("data")
    @Expose
    private List<List<com.google.gson.j_2>> data = null;

    public List<List<com.google.gson.j_2>> getData() {
        return data;
    }

    public List<List<String>> getDataFilter() {
        return dataFilter;
    }
}
