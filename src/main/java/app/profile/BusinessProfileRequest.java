/*
 * Collects edited business profile values through setters so that Gson can write them as a JSON
 * body. It uses the same keys that BusinessProfile reads, without industry_category and logo. A
 * setter that is never called leaves its field null, and Gson by default leaves null fields out of
 * the output, so only the values that were set are sent.
 */
package app.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessProfileRequest {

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
	 * The phone number is written under the ho_number key, following the ho_ naming of the other
	 * head-office fields.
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
