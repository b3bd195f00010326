/*
 * Request body for region lookups, holding selected ids and lists that Gson writes under their
 * JSON keys; only the country and state ids can be set from outside.
 */
package app.model4;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegionSelection {
  @Expose
  @SerializedName("country_list")
  private ArrayList<String> countryList= new ArrayList<>();

  @Expose
  @SerializedName("country_id")
  private Integer countryId;

  /**
   * Initializers run top to bottom: this sets countryId to 0, then cityId takes that 0, and
   * stateId and zipcodeId below copy cityId, so a fresh object sends all four ids as 0.
   */
  @Expose
  @SerializedName("city_id")
  private Integer cityId = (countryId = 0);

  /**
   * Without setStateId this goes out as 0 rather than being left out; cityId and zipcodeId have no
   * setters here and always stay 0.
   */
  @Expose
  @SerializedName("state_id")
  private Integer stateId = cityId;

  @Expose
  @SerializedName("zipcode_id")
  private Integer zipcodeId = cityId;

  @Expose
  @SerializedName("state_list")
  private ArrayList<String> stateList= new ArrayList<>();


  @Expose
  @SerializedName("city_list")
  private ArrayList<String> cityList= new ArrayList<>();

  @Expose
  @SerializedName("zipcode_list")
  private ArrayList<String> zipcodeList= new ArrayList<>();

  public void setCountryId(Integer countryId) {
    this.countryId = countryId;
  }

  public void setStateId(Integer stateId) {
    this.stateId = stateId;
  }
}
