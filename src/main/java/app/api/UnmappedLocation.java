/*
 * Holds the name of one location in ProjectSetupStatus's unmapped_locations list.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnmappedLocation {
    @Expose @SerializedName("location_name")private String locationName;
    public String getLocationName() { return locationName; }
}
