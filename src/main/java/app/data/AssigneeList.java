/*
 * Parses the "assignees" JSON array into NamedItem entries; the list is empty, not null, when the
 * key is missing.
 */
package app.data;

import app.model.NamedItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AssigneeList {
    @SerializedName("assignees")
    @Expose
    private ArrayList<NamedItem> assignees = new ArrayList<>();

    public ArrayList<NamedItem> getAssignees() {
        return assignees;
    }
}
