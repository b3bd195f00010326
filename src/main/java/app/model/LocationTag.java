/*
 * Gson model for a tag with its id, name and item name. Each tag holds location codes, and each of
 * those codes holds its own locations.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationTag {
    @SerializedName("item_name")
    @Expose
    private String itemName;

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("location_codes")
    @Expose
    private ArrayList<LocationCode> locationCodes = new ArrayList<>();

    public String getItemName() {
        return itemName;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<LocationCode> getLocationCodes() {
        return locationCodes;
    }

    /**
     * Stores the caller's list itself rather than a copy; until replaced, a missing key leaves an
     * empty list.
     */
    public void setLocationCodes(ArrayList<LocationCode> locationCodes) {
        this.locationCodes = locationCodes;
    }
}
