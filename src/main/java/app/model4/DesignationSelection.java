/*
 * Reads a designation list keyed "designation" from a reply, with a "department_id" list kept
 * alongside it.
 */
package app.model4;

import app.common.BaseModel;
import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DesignationSelection extends BaseModel {
  @Expose
  @SerializedName("designation")
  private ArrayList<NamedItem> designations = new ArrayList<>();

  /**
   * This class has no accessor for the id list, so only Gson reads or writes it.
   */
  @Expose
  @SerializedName("department_id")
  private ArrayList<Integer> departmentIds = new ArrayList<>();

  public ArrayList<NamedItem> getDesignations() {
    return this.designations;
  }
}
