package app.profile;

import ma.a_2;
import ma.c_2;

/**
 * Holds the same keys as BusinessProfile, minus industry_category and logo.
 */
public class BusinessProfileRequest {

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

	/**
	 * Unset fields stay null.
	 */
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}
}
