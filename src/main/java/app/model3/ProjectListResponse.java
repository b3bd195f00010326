/*
 * Parses the projects array of a reply into ProjectSummary objects; the list starts empty, so a
 * missing key gives no projects.
 */
package app.model3;

import app.api.ProjectSummary;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProjectListResponse {
    @SerializedName("projects")
    @Expose
    private ArrayList<ProjectSummary> projects = new ArrayList<>();

    public ArrayList<ProjectSummary> getProjects() {
        return projects;
    }
}
