/*
 * Holds one location entry from JSON with its location id, own id, name, nested data and tag
 * mapping objects, geofencing flag and custom field values. Its name is its display text.
 */
package app.api;

import app.model.FieldValue;
import app.model2.DataResponse;
import app.model2.Location2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationItem {
    @Expose @SerializedName("location_id")private Integer locationId;
    @Expose @SerializedName("id")private Integer id;
    @Expose @SerializedName("itemName")private String itemName;
    @Expose @SerializedName("data")private Location2 data;
    @Expose @SerializedName("tagMappingResponse")private DataResponse tagMappingResponse;
    /**
     * Defaults to false when the key is absent; no getter reads it.
     */
    @Expose @SerializedName("geo_fencing_enabled")private Boolean geoFencingEnabled = false;
    /**
     * Starts empty, so getCustomFields gives an empty list, not null, when the key is missing.
     */
    @Expose @SerializedName("entity_custom_feilds")private ArrayList<FieldValue> customFields = new ArrayList<>();

    public ArrayList<FieldValue> getCustomFields() {
        return customFields;
    }

    public Integer getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public Location2 getData() {
        return data;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public DataResponse getTagMappingResponse() {
        return tagMappingResponse;
    }

    @Override
    public String toString() {
        // A null name prints as "null".
        return ""+itemName;
    }
}
