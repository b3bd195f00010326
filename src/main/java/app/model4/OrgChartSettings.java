package app.model4;

import ma.Expose;
import ma.SerializedName;

/**
 * Returns null when the payload leaves out the visibility flag.
 */
public class OrgChartSettings{

  @Expose
  @SerializedName("is_org_chart_visible")
  private Boolean orgChartVisible;

  public Boolean getOrgChartVisible() {
    return orgChartVisible;
  }
}
