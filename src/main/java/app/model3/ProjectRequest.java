/*
 * Builds a paged project query from a page number, a status and search text; fields left unset
 * stay null, and Gson's default settings leave them out of the JSON.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectRequest {
    @SerializedName("page")
    @Expose
    private Integer page;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("search")
    @Expose
    private String search;

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
