/*
 * Carries department ids that Gson writes under "department_id" when this object is sent as a
 * request body.
 */
package app.model4;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DepartmentSelection {
  @Expose
  @SerializedName("department_id")
  private ArrayList<Integer> departmentIds=new ArrayList<>();

  /**
   * Keeps the caller's list object itself, so later edits to that list show up in what gets sent.
   */
  public void setDepartmentIds(ArrayList<Integer> departmentIds) {
    this.departmentIds = departmentIds;
  }
}
