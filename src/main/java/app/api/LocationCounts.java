/*
 * Holds two counts from JSON, locations and project locations. Either getter returns null when its
 * key is absent.
 */
package app.api;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationCounts extends BaseModel {
    @Expose @SerializedName("project_locations") private Integer projectLocations;
    @Expose @SerializedName("locations") private Integer locations;

    public Integer getLocations() {
        return locations;
    }

    public Integer getProjectLocations() {
        return projectLocations;
    }
}
