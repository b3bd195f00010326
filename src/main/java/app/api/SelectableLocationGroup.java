/*
 * Groups ProjectLocation entries under an id. The list starts null, so the getter returns null
 * when the key is absent.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SelectableLocationGroup {
    @Expose @SerializedName("id")private Integer id;
    @Expose @SerializedName("locations")private ArrayList<ProjectLocation >locations = null;

    public ArrayList<ProjectLocation> getLocations() {
        return locations;
    }
}
