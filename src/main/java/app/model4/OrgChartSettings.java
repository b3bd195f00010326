/*
 * Reads whether the org chart should be shown, from the "is_org_chart_visible" key of a reply.
 */
package app.model4;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrgChartSettings{

  @Expose
  @SerializedName("is_org_chart_visible")
  private Boolean orgChartVisible;

  /**
   * Returns a Boolean, which is null when the key was absent, so unboxing it directly can throw.
   */
  public Boolean getOrgChartVisible() {
    return orgChartVisible;
  }
}
