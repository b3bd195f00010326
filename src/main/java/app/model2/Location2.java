/*
 * Gson model holding a location's name and code; only the name has a getter.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Location2 {
    @Expose
    @SerializedName("location_name")
    private String locationName;
    @Expose
    @SerializedName("location_code")
    private String locationCode;

    public String getLocationName() {
        return locationName;
    }
}
