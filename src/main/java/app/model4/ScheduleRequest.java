/*
 * Request body carrying just a schedule name under the "schedule_name" key.
 */
package app.model4;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScheduleRequest extends BaseModel {
  /**
   * Stays null until setScheduleName is called.
   */
  @Expose
  @SerializedName("schedule_name")
  private String scheduleName;

  public void setScheduleName(String scheduleName) {
    this.scheduleName = scheduleName;
  }
}
