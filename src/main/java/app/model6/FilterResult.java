/*
 * Same shape as DetailResponse, except that its data entries parse as CompletionRateItem.
 */
package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FilterResult {

    @SerializedName("data")
    @Expose
    private ArrayList<CompletionRateItem> data;
    @SerializedName("location_wise_data")
    @Expose
    private Boolean locationWiseData;

    /**
     * 
     * @return
     *     The data
     */
    public ArrayList<CompletionRateItem> getData() {
        return data;
    }


    /**
     * Null when location_wise_data is absent, and unboxing it then throws.
     */
    public Boolean getLocationWiseData() {
        return locationWiseData;
    }


}
