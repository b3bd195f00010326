/*
 * Parses the groups array of a reply into Group objects; the list starts empty, so a missing key
 * gives no groups.
 */
package app.model8;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupsResponse {
    @SerializedName("groups")
    @Expose
    private ArrayList<Group> groups = new ArrayList<>();

    public ArrayList<Group> getGroups() {
        return groups;
    }
}
