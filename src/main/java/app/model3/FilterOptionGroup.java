/*
 * Gson model of filter choices grouped by projects, cities, assignees, designations and sections,
 * each a list of ItemOption2 entries. Each list starts empty, so a reply that omits a category
 * still gives callers an empty list to show. There are no setters, and the getters return the live
 * lists, so changes to them alter this object.
 */
package app.model3;

import app.model5.ItemOption2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FilterOptionGroup {
    @SerializedName("projects")
    @Expose
    private ArrayList<ItemOption2> projects = new ArrayList<>();

    @SerializedName("cities")
    @Expose
    private ArrayList<ItemOption2> cities = new ArrayList<>();

    @SerializedName("assignees")
    @Expose
    private ArrayList<ItemOption2> assignees = new ArrayList<>();

    @SerializedName("designations")
    @Expose
    private ArrayList<ItemOption2> designations = new ArrayList<>();

    @SerializedName("sections")
    @Expose
    private ArrayList<ItemOption2> sections = new ArrayList<>();

    public ArrayList<ItemOption2> getProjects() {
        return projects;
    }

    public ArrayList<ItemOption2> getCities() {
        return cities;
    }

    public ArrayList<ItemOption2> getAssignees() {
        return assignees;
    }

    public ArrayList<ItemOption2> getDesignations() {
        return designations;
    }

    public ArrayList<ItemOption2> getSections() {
        return sections;
    }
}
