/*
 * Builds the personal details body through setters, and Gson writes each field under its
 * snake_case key. The country code, dial code and mobile number are separate strings. The class
 * neither joins them nor checks them against each other. A setter that is never called leaves its
 * field null, so Gson by default omits that key.
 */
package app.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PersonalInfoRequest {

	@Expose
	@SerializedName("country_code")
	private String countryCode;
	@Expose
	@SerializedName("dial_code")
	private String dialCode;
	@Expose
	@SerializedName("email")
	private String email;
	@Expose
	@SerializedName("first_name")
	private String firstName;
	@Expose
	@SerializedName("last_name")
	private String lastName;
	@Expose
	@SerializedName("mobile_number")
	private String mobileNumber;

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setDialCode(String dialCode) {
		this.dialCode = dialCode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
}
