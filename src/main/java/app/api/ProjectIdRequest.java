/*
 * Carries one project id, as a string, in a JSON request body.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectIdRequest {
    @Expose @SerializedName("project_id") private String projectId;
    public void setProjectId(String projectId) { this.projectId  = projectId; }
}
