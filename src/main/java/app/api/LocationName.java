/*
 * Holds a location's id and name from JSON. The name starts as an empty string and is the display
 * text.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationName {
    @Expose @SerializedName("id")private Integer id;
    @Expose @SerializedName("location_name")private String locationName = "";

    public String getLocationName() {
        return locationName;
    }

    @Override
    public String toString() {
        return ""+locationName;
    }
}
