/*
 * Holds the AssigneeGroup list under the "group_list" key, starting empty so getGroups returns a
 * list when the key is absent.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupList {
    @SerializedName("group_list")
    @Expose
    private ArrayList<AssigneeGroup> groups = new ArrayList<>();

    public ArrayList<AssigneeGroup> getGroups() {
        return groups;
    }
}
