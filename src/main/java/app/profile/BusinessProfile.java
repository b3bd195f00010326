/*
 * Holds a business profile that Gson fills from JSON. Each field takes the value under the
 * snake_case key named in its SerializedName annotation, and the getters return those values
 * unchanged. Fields whose key is absent from the JSON stay null. Expose only matters if the Gson
 * instance is built to skip fields without that annotation.
 */
package app.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessProfile {

	@Expose
	@SerializedName("business_name")
	private String businessName;
	@Expose
	@SerializedName("ho_address_line1")
	private String addressLine1;
	@Expose
	@SerializedName("ho_address_line2")
	private String addressLine2;
	@Expose
	@SerializedName("ho_city")
	private String city;
	@Expose
	@SerializedName("ho_country")
	private String country;
	/**
	 * The phone number comes from the ho_number key, and the other head-office fields map the same
	 * way, from keys with the ho_ prefix.
	 */
	@Expose
	@SerializedName("ho_number")
	private String phoneNumber;
	@Expose
	@SerializedName("ho_pin_code")
	private String pinCode;
	@Expose
	@SerializedName("ho_state")
	private String state;
	@Expose
	@SerializedName("industry")
	private String industry;
	@Expose
	@SerializedName("industry_category")
	private String industryCategory;
	@Expose
	@SerializedName("logo")
	private String logo;

	public String getBusinessName() {
		return businessName;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPinCode() {
		return pinCode;
	}

	public String getState() {
		return state;
	}

	public String getIndustry() {
		return industry;
	}

	public String getLogo() {
		return logo;
	}
}
