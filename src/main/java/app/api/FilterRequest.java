/*
 * Request body holding the project ids to filter by, sent under the JSON key "project_ids"; the
 * list starts empty until set.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FilterRequest {
    @SerializedName("project_ids")
    @Expose
    private ArrayList<Integer> projectIds = new ArrayList<>();

    public void setProjectIds(ArrayList<Integer> projectIds) {
        this.projectIds = projectIds;
    }
}
