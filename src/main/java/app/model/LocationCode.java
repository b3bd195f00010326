/*
 * Gson model for a coded item with its id, item name and the locations under it.
 */
package app.model;

import app.api.LocationItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationCode {
    @SerializedName("item_name")
    @Expose
    private String itemName;

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("locations")
    @Expose
    private ArrayList<LocationItem> locations = new ArrayList<>();

    public String getItemName() {
        return itemName;
    }

    public Integer getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<LocationItem> getLocations() {
        return locations;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show here;
     * the initial empty list covers a missing key.
     */
    public void setLocations(ArrayList<LocationItem> locations) {
        this.locations = locations;
    }
}
