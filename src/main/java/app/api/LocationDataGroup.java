/*
 * Groups LocationItem entries under an id. The list starts empty, so a missing key gives an empty
 * list rather than null.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationDataGroup {
    @Expose @SerializedName("id")private Integer id;
    @Expose @SerializedName("locations")private ArrayList<LocationItem> locations = new ArrayList<>();

    public ArrayList<LocationItem> getLocations() {
        return locations;
    }
}
