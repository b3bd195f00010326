/*
 * Carries a location search filter that Gson serializes under snake_case keys: location code,
 * region and tag ids, country ids, city names and a from/to date range. Three lists are filled in
 * place through getters, and the rest are replaced through setters.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationSearchRequest {
    @SerializedName("location_code_ids")
    @Expose
    private ArrayList<Integer> locationCodeIds = new ArrayList<>();

    @SerializedName("country_ids")
    @Expose
    private ArrayList<String> countryIds = new ArrayList<>();

    @SerializedName("region_ids")
    @Expose
    private ArrayList<Integer> regionIds = new ArrayList<>();

    @SerializedName("location_tag_ids")
    @Expose
    private ArrayList<Integer> locationTagIds = new ArrayList<>();

    @SerializedName("cities")
    @Expose
    private ArrayList<String> cities = new ArrayList<>();

    /**
     * Sent as given; no date format is checked here.
     */
    @SerializedName("from_date")
    @Expose
    private String fromDate;

    @SerializedName("to_date")
    @Expose
    private String toDate;

    /**
     * Returns the live list, so callers add codes to it in place and those are what get
     * serialized.
     */
    public ArrayList<Integer> getLocationCodeIds() {
        return locationCodeIds;
    }

    /**
     * Replaces the list outright; passing null makes Gson's defaults drop country_ids from the
     * body.
     */
    public void setCountryIds(ArrayList<String> countryIds) {
        this.countryIds = countryIds;
    }

    public void setRegionIds(ArrayList<Integer> regionIds) {
        this.regionIds = regionIds;
    }

    public ArrayList<Integer> getLocationTagIds() {
        return locationTagIds;
    }

    public ArrayList<String> getCities() {
        return cities;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
