/*
 * Wraps a list of MissionDetail rows plus a report-editable flag. Both start with defaults, an
 * empty list and false, so their getters stay non-null when the JSON omits those keys.
 */
package models.task;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class MissionDetailsResponse {
    @Expose
    @SerializedName("missions")
    private ArrayList<MissionDetail> missions = new ArrayList<>();

    @Expose
    @SerializedName("total_count")
    private Integer totalCount;

    @Expose
    @SerializedName("is_report_editable")
    private Boolean reportEditable = false;

    public Boolean getReportEditable() {
        return reportEditable;
    }

    public ArrayList<MissionDetail> getMissions() {
        return missions;
    }
}
