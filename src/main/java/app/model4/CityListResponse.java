/*
 * Wraps the "city_list" array of a reply as RegionItem entries, each an id and a name.
 */
package app.model4;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CityListResponse {
    /**
     * Starts empty, so a reply without the key gives an empty list.
     */
    @Expose
    @SerializedName("city_list")
    private ArrayList<RegionItem> cityList = new ArrayList<>();

    public ArrayList<RegionItem> getCityList() {
        return this.cityList;
    }
}
