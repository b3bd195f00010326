package app.profile;

import ma.a_2;
import ma.c_2;

/**
 * Values are read through getters. industryCategory has no getter here.
 */
public class BusinessProfile {

	@a_2
	@c_2("business_name")
	private String businessName;
	@a_2
	@c_2("ho_address_line1")
	private String addressLine1;
	@a_2
	@c_2("ho_address_line2")
	private String addressLine2;
	@a_2
	@c_2("ho_city")
	private String city;
	@a_2
	@c_2("ho_country")
	private String country;
	@a_2
	@c_2("ho_number")
	private String phoneNumber;
	@a_2
	@c_2("ho_pin_code")
	private String pinCode;
	@a_2
	@c_2("ho_state")
	private String state;
	@a_2
	@c_2("industry")
	private String industry;
	@a_2
	@c_2("industry_category")
	private String industryCategory;
	@a_2
	@c_2("logo")
	private String logo;

	/**
	 * Every getter returns null for a field that was never set.
	 */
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
