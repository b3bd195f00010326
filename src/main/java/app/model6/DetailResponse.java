/*
 * Gson wrapper that reads the "data" array into DetailItem objects, along with a
 * location_wise_data flag.
 */
package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DetailResponse {

    @SerializedName("data")
    @Expose
    private ArrayList<DetailItem> items;
    @SerializedName("location_wise_data")
    @Expose
    private Boolean locationWiseData;

    /**
     * @return The items
     */
    public ArrayList<DetailItem> getItems() {
        return items;
    }


    /**
     * Boxed Boolean: null if the key is missing, so check it before unboxing.
     */
    public Boolean getLocationWiseData() {
        return locationWiseData;
    }


}
