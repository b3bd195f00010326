/*
 * Builds the body for creating or editing a location, with Gson writing each field under its JSON
 * key. Callers fill it through setters and can read most values back. Region ids are held as
 * strings, so they go out as JSON strings, unlike the Integer ids in Location2. The four list
 * fields start empty and have no setters in this class, so they are sent as empty arrays.
 */
package app.model4;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationRequest {

/**
 * The location id has a getter but no setter, so in this class it can only be filled by Gson.
 */
@Expose @SerializedName("id") private Integer locationId;
    @Expose @SerializedName("location_name") private String locationName;
    @Expose @SerializedName("address_field1") private String addressField1;
    @Expose @SerializedName("address_field2") private String addressField2;
    @Expose @SerializedName("mobile") private String mobile;

    @Expose @SerializedName("location_number") private String locationNumber;
    @Expose @SerializedName("location_code") private String locationCode;
    @Expose @SerializedName("to_email") private String toEmail;
    @Expose @SerializedName("cc_email") private String ccEmail;

    @Expose @SerializedName("city") private String city;
    @Expose @SerializedName("state") private String state;
    @Expose @SerializedName("country") private String country;
    /**
     * City, state and country ids are Strings, so Gson writes them quoted, for example "12" rather
     * than 12.
     */
    @Expose @SerializedName("city_id") private String cityId;
    @Expose @SerializedName("state_id") private String stateId;
    @Expose @SerializedName("country_id") private String countryId;

    /**
     * These lists have no accessors here and stay empty, so they are sent as [] if Gson writes
     * them.
     */
    @Expose @SerializedName("zipcode_list")
    private ArrayList<String> zipcodeList= new ArrayList<>();

    @Expose @SerializedName("state_list")
    private ArrayList<String> stateList= new ArrayList<>();
    @Expose @SerializedName("country_list")
    private ArrayList<String> countryList= new ArrayList<>();
    @Expose @SerializedName("city_list")
    private ArrayList<String> cityList= new ArrayList<>();

    /**
     * Can be set but has no getter in this class.
     */
    @Expose @SerializedName("reporting_timezone") private String reportingTimezone;

    /**
     * The pincode travels as text, which keeps any leading zeros.
     */
    @Expose @SerializedName("pincode") private String pincode;
    /**
     * Double wrappers stay null until set; how Gson writes a null depends on how the Gson instance
     * is built.
     */
    @Expose @SerializedName("lat") private Double lat;
    @Expose @SerializedName("lng") private Double lng;
    /**
     * The map link can be set but not read back through this class.
     */
    @Expose @SerializedName("map_link") private String mapLink;

    /**
     * Each setter only stores its value; none checks format or nulls.
     */
    public void setLocationNumber(String locationNumber) {
        this.locationNumber = locationNumber;
    }

    public void setMapLink(String mapLink) {
        this.mapLink = mapLink;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setReportingTimezone(String reportingTimezone) {
        this.reportingTimezone = reportingTimezone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setToEmail(String toEmail) {
        this.toEmail = toEmail;
    }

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

    public String getCountry() {
        return this.country;
    }

    /**
     * Returns null unless the id was filled by Gson, since no setter exists for it.
     */
    public Integer getLocationId() {
        return this.locationId;
    }

    public Double getLat() {
        return this.lat;
    }

    public Double getLng() {
        return this.lng;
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

    public String getState() {
        return this.state;
    }

    public String getToEmail() {
        return this.toEmail;
    }

    public void setAddressField1(String addressField1) {
        this.addressField1 = addressField1;
    }

    public void setAddressField2(String addressField2) {
        this.addressField2 = addressField2;
    }

    public void setCcEmail(String ccEmail) {
        this.ccEmail = ccEmail;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

}
