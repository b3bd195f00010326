/*
 * Paging, sorting and filter parameters for a form list query, serialized by Gson under the keys
 * given in @SerializedName. Unset fields fall back to defaults: ten items from offset zero,
 * ordered by id descending. Only offset, project status, template id and search have setters. The
 * other fields keep their defaults or whatever Gson fills in when the object is read from JSON.
 */
package app.model2;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FormListQuery extends BaseModel {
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
    @SerializedName("template_id")
    private String templateId;
    /**
     * Starts as an empty list, so it serializes as [] rather than being left out the way Gson
     * drops null fields by default.
     */
    @Expose
    @SerializedName("unmapped_locations")
    private ArrayList<String> unmappedLocations = new ArrayList<>();
    @Expose
    @SerializedName("count")
    private String count;
    @Expose
    @SerializedName("project_status")
    private String projectStatus;
    @Expose
    @SerializedName("search")
    private String search;

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setProjectStatus(String projectStatus) {
        this.projectStatus = projectStatus;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
