/*
 * Groups LocationName entries under an id. The list starts empty, so a missing key yields an empty
 * list rather than null.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationNameGroup {
    @Expose @SerializedName("id")private Integer id;
    @Expose @SerializedName("locations")private ArrayList<LocationName> locations = new ArrayList<>();

    public ArrayList<LocationName> getLocations() {
        return locations;
    }
}
