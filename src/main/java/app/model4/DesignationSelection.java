package app.model4;

import cc.BaseModel;
import java.util.ArrayList;
import ma.Expose;
import ma.SerializedName;

/**
 * Has a getter for designations only; the department id list starts empty and is not read or set
 * here.
 */
public class DesignationSelection extends BaseModel {
  @Expose
  @SerializedName("designation")
  private ArrayList<NamedItem> designations = new ArrayList<>();

  @Expose
  @SerializedName("department_id")
  private ArrayList<Integer> departmentIds = new ArrayList<>();

  public ArrayList<NamedItem> getDesignations() {
    return this.designations;
  }
}
