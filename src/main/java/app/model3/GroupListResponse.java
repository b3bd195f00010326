/*
 * Gson wrapper for a groups array of ProjectGroup items, empty when the key is missing.
 */
package app.model3;

import app.api.ProjectGroup;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupListResponse {
    @SerializedName("groups")
    @Expose
    private ArrayList<ProjectGroup> groups = new ArrayList<>();

    public ArrayList<ProjectGroup> getGroups() {
        return groups;
    }
}
