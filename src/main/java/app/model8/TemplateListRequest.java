/*
 * Carries the filters for a template list query: paging and text-search keys, status, location and
 * project names, country names, a start and end date, labels, and project and location id lists.
 * Scalars are set through setters, the id and country lists are filled in place through their
 * getters, and three fields are public and written directly. Unset scalars stay null and Gson's
 * defaults leave them out of the JSON, while the lists start empty and serialize as empty arrays.
 */
package app.model8;

import android.content.Context;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TemplateListRequest {
    @SerializedName("page")
    @Expose
    private Integer page;

    @SerializedName("search")
    @Expose
    private String search;

    @SerializedName("search_text")
    @Expose
    private String searchText;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * offset, page and page_number are separate keys; each is sent only if set, and nothing here
     * keeps them consistent.
     */
    @SerializedName("offset")
    @Expose
    private Integer offset;

    @SerializedName("search_keyword")
    @Expose
    private String searchKeyword;

    @SerializedName("page_number")
    @Expose
    private Integer pageNumber;

    /**
     * Public, so callers assign it directly rather than through a setter.
     */
    @SerializedName("location_name")
    @Expose
    public String locationName;

    @SerializedName("project_name")
    @Expose
    public String projectName;

    @SerializedName("country_names")
    @Expose
    private ArrayList<String> countryNames = new ArrayList<>();

    @SerializedName("start_date")
    @Expose
    private String startDate;

    @SerializedName("end_date")
    @Expose
    private String endDate;

    /**
     * Public and also returned by getFilterLabels, so writes through either path reach the same
     * list.
     */
    @SerializedName("labels")
    @Expose
    public ArrayList<String> labels = new ArrayList<>();

    @SerializedName("project_ids")
    @Expose
    private ArrayList<Integer> projectIds = new ArrayList<>();

    @SerializedName("location_ids")
    @Expose
    private ArrayList<Integer> locationIds = new ArrayList<>();

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public ArrayList<String> getCountryNames() {
        return countryNames;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns the live list; ids that callers add are what gets serialized as project_ids.
     */
    public ArrayList<Integer> getProjectIds() {
        return projectIds;
    }

    public ArrayList<Integer> getLocationIds() {
        return locationIds;
    }

    /**
     * Returns the same labels list object rather than a copy, so changes the caller makes show up
     * in the request.
     */
    public ArrayList<String> getFilterLabels(Context context) {
        return labels;
    }
}
