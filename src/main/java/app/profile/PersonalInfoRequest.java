package app.profile;

import ma.a_2;
import ma.c_2;

/**
 * Only setters are shown. country_code and dial_code are kept separate from mobile_number.
 */
public class PersonalInfoRequest {

	@a_2
	@c_2("country_code")
	private String countryCode;
	@a_2
	@c_2("dial_code")
	private String dialCode;
	@a_2
	@c_2("email")
	private String email;
	@a_2
	@c_2("first_name")
	private String firstName;
	@a_2
	@c_2("last_name")
	private String lastName;
	@a_2
	@c_2("mobile_number")
	private String mobileNumber;

	/**
	 * Unset fields stay null.
	 */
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
