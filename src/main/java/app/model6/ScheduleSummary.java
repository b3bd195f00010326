/*
 * Gson model for a schedule summary: start and end date strings, day counts and a total, plus
 * chart and table payloads kept as raw JsonElement trees so that their shape is read later. When
 * Gson is built to require @Expose, only these annotated fields are read. Each getter returns its
 * field as parsed, or null if the key was absent.
 */
package app.model6;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScheduleSummary {

    /**
     * Dates stay as the strings the JSON sends; nothing here parses them.
     */
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    @SerializedName("days_remaining")
    @Expose
    private Integer daysRemaining;
    @SerializedName("days_allowed")
    @Expose
    private Integer daysAllowed;
    @SerializedName("total_count")
    @Expose
    private Integer totalCount;
    /**
     * Kept as JsonElement so that any JSON shape, object or array, is accepted.
     */
    @SerializedName("table_row_data")
    @Expose
    private JsonElement tableRowData = null;
    @SerializedName("table_column_data")
    @Expose
    private JsonElement tableColumnData = null;
    /**
     * Parsed as an array of arrays, with each inner element left as an untyped JsonElement.
     */
    @SerializedName("line_chart_data")
    @Expose
    private List<List<JsonElement>> lineChartData = null;
    /**
     * Raw JSON tree; a missing key keeps the null default.
     */
    @SerializedName("pie_chart_data")
    @Expose
    private JsonElement pieChartData = null;

    /**
     * 
     * @return
     *     The daysAllowed
     */
    public Integer getDaysAllowed() {
        return daysAllowed;
    }

    /**
     * 
     * @return
     *     The daysRemaining
     */
    public Integer getDaysRemaining() {
        return daysRemaining;
    }

    /**
     * 
     * @return
     *     The endDate
     */
    public String getEndDate() {
        return endDate;
    }


    /**
     * 
     * @return
     *     The lineChartData
     */
    public List<List<JsonElement>> getLineChartData() {
        return lineChartData;
    }

    /**
     * 
     * @return
     *     The pieChartData
     */
    public JsonElement getPieChartData() {
        return pieChartData;
    }


    /**
     * 
     * @return
     *     The startDate
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * 
     * @return
     *     The tableRowData
     */
    public JsonElement getTableRowData() {
        return tableRowData;
    }


    /**
     * 
     * @return
     *     The totalCount
     */
    public Integer getTotalCount() {
        return totalCount;
    }


}
