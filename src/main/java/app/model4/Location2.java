/*
 * Maps one location as sent back in a reply: name, address lines, contact emails, region names
 * with their numeric ids, and the state and city choices for that location. Gson fills every field
 * by its JSON key, and the class exposes only getters. LocationRequest carries the same data in
 * the other direction with ids as strings, so values read here must be converted before being
 * copied across.
 */
package app.model4;

import app.common.BaseModel;
import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Location2 extends BaseModel {

    /**
     * Integer and Double fields stay null when the reply leaves the key out.
     */
    @Expose @SerializedName("id") private Integer locationId;
    @Expose @SerializedName("location_name") private String locationName;

    @Expose @SerializedName("address_field1") private String addressField1;
    @Expose @SerializedName("address_field2") private String addressField2;
    /**
     * The region is held twice, as display text (city, state, country) and as numeric ids further
     * down.
     */
    @Expose @SerializedName("city") private String city;

    @Expose @SerializedName("state") private String state;
    @Expose @SerializedName("pincode") private String pincode;
    @Expose @SerializedName("mobile") private String mobile;

    @Expose @SerializedName("customer") private Integer customerId;
    /**
     * Coordinates, the map link, the customer id and the full address are parsed but have no
     * getter in this class.
     */
    @Expose @SerializedName("lat") private Double lat;
    @Expose @SerializedName("lng") private Double lng;

    @Expose @SerializedName("map_link") private String mapLink;
    @Expose @SerializedName("location_number") private String locationNumber;

    @Expose @SerializedName("location_code") private String locationCode;
    @Expose @SerializedName("to_email") private String toEmail;
    @Expose @SerializedName("cc_email") private String ccEmail;

    @Expose @SerializedName("country") private String country;
    @Expose @SerializedName("full_address") private String fullAddress;
    /**
     * These ids are Integer here but String in LocationRequest, so copying one to the other needs
     * a conversion.
     */
    @Expose @SerializedName("country_id") private Integer countryId;
    @Expose @SerializedName("state_id") private Integer stateId;
    @Expose @SerializedName("city_id") private Integer cityId;
    @Expose @SerializedName("reporting_timezone") private String reportingTimezone;

    /**
     * State and city choices come with the location as id/name RegionItem entries and start empty
     * when absent.
     */
    @Expose @SerializedName("state_list")
    private ArrayList<RegionItem> stateList = new ArrayList<>();
    @Expose @SerializedName("city_list")
    private ArrayList<RegionItem> cityList = new ArrayList<>();

    public String getAddressField1() {
        return this.addressField1;
    }

    public String getAddressField2() {
        return this.addressField2;
    }

    public String getCcEmail() {
        return this.ccEmail;
    }

    public String getCity() {
        return this.city;
    }

    public Integer getCityId() {
        return this.cityId;
    }

    /**
     * Returns the live list, so changes made by a caller change this object too.
     */
    public ArrayList<RegionItem> getCityList() {
        return this.cityList;
    }

    public String getCountry() {
        return this.country;
    }

    public Integer getCountryId() {
        return this.countryId;
    }

    public String getLocationCode() {
        return this.locationCode;
    }

    public String getLocationName() {
        return this.locationName;
    }

    public String getLocationNumber() {
        return this.locationNumber;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getPincode() {
        return this.pincode;
    }

    public String getReportingTimezone() {
        return this.reportingTimezone;
    }

    public String getState() {
        return this.state;
    }

    public Integer getStateId() {
        return this.stateId;
    }

    public ArrayList<RegionItem> getStateList() {
        return this.stateList;
    }

    public String getToEmail() {
        return this.toEmail;
    }
}
