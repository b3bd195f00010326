/*
 * Tag ids linked to the current user and location: user tag ids, brand tag ids of the location, a
 * country id and region ids. The lists have no default, so each is null when its key is absent.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TagMapping {

    @Expose
    @SerializedName("user_mapped_tag_ids")
    private ArrayList<Integer> userMappedTagIds;
    @Expose
    @SerializedName("location_mapped_brand_tag_ids")
    private ArrayList<Integer> locationMappedBrandTagIds;
    @Expose
    @SerializedName("country_id")
    private Integer countryId;
    @Expose
    @SerializedName("region_ids")
    private ArrayList<Integer> regionIds;

    public Integer getCountryId() {
        return countryId;
    }

    public ArrayList<Integer> getLocationMappedBrandTagIds() {
        return locationMappedBrandTagIds;
    }

    public ArrayList<Integer> getRegionIds() {
        return regionIds;
    }

    public ArrayList<Integer> getUserMappedTagIds() {
        return userMappedTagIds;
    }

}
