package app.profile;

import models.BaseModel;
import ma.a_2;
import ma.c_2;

/**
 * Only pincode can be set; area, city, country and state are read back.
 */
public class PincodeInfo extends BaseModel {

	@a_2
	@c_2("area")
	private String area;
	@a_2
	@c_2("city")
	private String city;
	@a_2
	@c_2("country")
	private String country;
	@a_2
	@c_2("pincode")
	private String pincode;
	@a_2
	@c_2("state")
	private String state;

	public String getArea() {
		return area;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getState() {
		return state;
	}

	/**
	 * Stores the pin code; no getter returns it.
	 */
	public void setPincode(String pincode) {
		this.pincode = pincode;
	}
}
