/*
 * Holds the designation and department choice lists that Gson fills from the "designation" and
 * "department" keys of a reply, each entry a NamedItem.
 */
package app.model4;

import app.common.BaseModel;
import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssignmentOptions extends BaseModel {
  /**
   * Both lists start empty, so a reply that leaves out either key yields an empty list rather than
   * null.
   */
  @Expose @SerializedName("designation") private ArrayList<NamedItem> designations = new ArrayList<>();
  @Expose @SerializedName("department") private ArrayList<NamedItem> departments = new ArrayList<>();

  public ArrayList<NamedItem> getDepartments() {
    return this.departments;
  }

  public ArrayList<NamedItem> getDesignations() {
    return this.designations;
  }
}
