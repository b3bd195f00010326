/*
 * Holds one project location from JSON: its name, address, city and state, plus a selection flag
 * that callers read and set.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectLocation {
    @Expose @SerializedName("id")private Integer id;
    @Expose @SerializedName("location_name")private String locationName;
    @Expose @SerializedName("address")private String address;
    @Expose @SerializedName("city")private String city;
    @Expose @SerializedName("state")private String state;
    @Expose @SerializedName("selected")private Boolean selected;
    /**
     * Maps a separate JSON key from selected. The getter and setter touch only selected, and this
     * field starts as false.
     */
    @Expose @SerializedName("isSelected")private Boolean isSelected = false;

    public Integer getId() { return id; }

    public String getLocationName() {
        return locationName;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
