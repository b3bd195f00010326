/*
 * Gson wrapper for a groups array of AssigneeGroup objects, each with its own assignee list; empty
 * when the key is absent.
 */
package app.model3;

import app.model.AssigneeGroup;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllGroupsResponse {
    @SerializedName("groups")
    @Expose
    private ArrayList<AssigneeGroup> groups = new ArrayList<>();

    public ArrayList<AssigneeGroup> getGroups() {
        return groups;
    }
}
