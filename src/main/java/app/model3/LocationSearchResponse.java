/*
 * Holds the locations list parsed from a search reply; the list starts empty, so an absent key
 * gives no entries rather than null.
 */
package app.model3;

import app.model5.ItemOption2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationSearchResponse {
    @SerializedName("locations")
    @Expose
    private ArrayList<ItemOption2> locations = new ArrayList<>();

    public ArrayList<ItemOption2> getLocations() {
        return locations;
    }
}
