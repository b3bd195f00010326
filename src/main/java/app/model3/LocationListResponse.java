/*
 * Gson wrapper reading a locations array into LocationRequest items; an absent key leaves the list
 * empty.
 */
package app.model3;

import app.model4.LocationRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationListResponse {
    @SerializedName("locations")
    @Expose
    private ArrayList<LocationRequest> locations = new ArrayList<>();

    public ArrayList<LocationRequest> getLocations() {
        return locations;
    }
}
