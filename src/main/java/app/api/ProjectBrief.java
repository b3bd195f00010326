/*
 * Holds a project's id and name from JSON. Each getter returns null when its key is absent.
 */
package app.api;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectBrief extends BaseModel {
    @Expose @SerializedName("id") private Integer id;
    @Expose @SerializedName("project")  private String project;

    public Integer getId() {
        return id;
    }

    public String getProject() {
        return project;
    }
}
