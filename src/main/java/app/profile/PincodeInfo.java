/*
 * Holds location details for a pincode as Gson maps them from area, city, country, pincode and
 * state keys.
 */
package app.profile;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PincodeInfo extends BaseModel {

	@Expose
	@SerializedName("area")
	private String area;
	@Expose
	@SerializedName("city")
	private String city;
	@Expose
	@SerializedName("country")
	private String country;
	@Expose
	@SerializedName("pincode")
	private String pincode;
	@Expose
	@SerializedName("state")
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
	 * pincode has only a setter, while area, city, country and state have only getters, so pincode
	 * is written and the others are read.
	 */
	public void setPincode(String pincode) {
		this.pincode = pincode;
	}
}
