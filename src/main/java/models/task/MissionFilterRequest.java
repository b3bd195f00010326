/*
 * Builds the JSON body of a filtered, paged mission query: field initializers give most keys a
 * default, and the setters replace filters before Gson serializes the object. Non-null defaults
 * such as empty strings and empty lists are written out as they are. getDeletedTask stays null
 * until set, so with Gson's default settings it is left out of the output.
 */
package models.task;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class MissionFilterRequest {
    @Expose
    @SerializedName("date_from")
    private String dateFrom = "";

    @Expose
    @SerializedName("date_to")
    private String dateTo = "";

    @Expose
    @SerializedName("country_list")
    private ArrayList<String> countryList = new ArrayList<>();

    @Expose
    @SerializedName("location_list")
    private ArrayList<Integer> locationList = new ArrayList<>();

    @Expose
    @SerializedName("status_list")
    private ArrayList<String> statusList = new ArrayList<>();

    /**
     * No setter changes limit, orderDir or orderBy, so each request asks for 10 items sorted by
     * shop_id descending and pages only by moving offset.
     */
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
    private String orderBy = "shop_id";

    @Expose
    @SerializedName("count")
    private String count = "";

    @Expose
    @SerializedName("search_keyword")
    private String searchKeyword = "";

    @Expose
    @SerializedName("get_deleted_task")
    private Boolean getDeletedTask;

    @Expose
    @SerializedName("project_id_list")
    private ArrayList<Integer> projectIdList = new ArrayList<>();

    /**
     * The list setters store the caller's list itself rather than a copy, and passing null
     * replaces the empty default with null.
     */
    public void setCountryList(ArrayList<String> countryList) {
        this.countryList = countryList;
    }

    public void setGetDeletedTask(Boolean getDeletedTask) {
        this.getDeletedTask = getDeletedTask;
    }

    public void setLocationList(ArrayList<Integer> locationList) {
        this.locationList = locationList;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setProjectIdList(ArrayList<Integer> projectIdList) {
        this.projectIdList = projectIdList;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setStatusList(ArrayList<String> statusList) {
        this.statusList = statusList;
    }
}
