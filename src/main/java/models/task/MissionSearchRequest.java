/*
 * Builds a paged mission search body whose date range defaults to the last month. The constructor
 * creates the lists and fills both dates in dd/MM/yyyy, and setFromDate and setToDate can replace
 * them before serialization.
 */
package models.task;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MissionSearchRequest extends BaseModel {
    @Expose
    @SerializedName("location_list")
    private ArrayList<Object> locationList;

    @Expose
    @SerializedName("project_id_list")
    private ArrayList<Object> projectIdList;

    @Expose
    @SerializedName("from_date")
    private String fromDate = "";

    @Expose
    @SerializedName("to_date")
    private String toDate = "";

    @Expose
    @SerializedName("limit")
    private Integer limit = 10;

    @Expose
    @SerializedName("offset")
    private Integer offset = 0;

    @Expose
    @SerializedName("orderDir")
    private String orderDir = "desc";

    @Expose
    @SerializedName("orderBy")
    private String orderBy = "id";

    @Expose
    @SerializedName("count")
    private String count = "";

    @Expose
    @SerializedName("search_keyword")
    private String searchKeyword = "";

    public ArrayList<String> extraValues;

    public MissionSearchRequest() {
        this.extraValues = new ArrayList<>();
        this.locationList = new ArrayList<>();
        this.projectIdList = new ArrayList<>();

        // Field initializers run before this body, so both dates are still empty here and both
        // branches below always fill them.
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar rightNow = Calendar.getInstance();

        // Default range: from one month ago until today.
        if (toDate.length() == 0) {
            toDate = sdf.format(rightNow.getTime());
        }
        if (fromDate.length() == 0) {
            // This must follow the toDate line because add shifts rightNow in place; going back
            // from day 31 into a 30-day month, Calendar clamps the result to day 30.
            rightNow.add(Calendar.MONTH, -1);
            fromDate = sdf.format(rightNow.getTime());
        }
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
