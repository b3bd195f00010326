/*
 * Gson model for a named group with an id and its assignees. toString returns only the name, which
 * is what default text rendering of the object shows.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AssigneeGroup {
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Starts empty, so a reply without an assignees key yields an empty list.
     */
    @SerializedName("assignees")
    @Expose
    private ArrayList<NamedItem> assignees = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<NamedItem> getAssignees() {
        return assignees;
    }

    @Override
    public String toString() {
        return name;
    }
}
