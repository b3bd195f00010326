/*
 * Reads the project_id key of a reply; getProjectId returns null when the key is missing.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectResponse {
    @SerializedName("project_id")
    @Expose
    private Integer projectId;

    public Integer getProjectId() {
        return projectId;
    }
}
