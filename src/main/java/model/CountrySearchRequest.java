/*
 * Sends country id strings under "country_ids"; callers add ids to the list getCountryIds returns,
 * which is the field itself.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CountrySearchRequest {
    @SerializedName("country_ids")
    @Expose
    private ArrayList<String> countryIds = new ArrayList<>();

    public ArrayList<String> getCountryIds() {
        return countryIds;
    }
}
