/*
 * Gson model of filter choices for statuses, groups, categories and cities, each a list of
 * ItemOption2 entries. Missing keys leave empty lists, and the getters return the live lists
 * rather than copies.
 */
package app.model3;

import app.model5.ItemOption2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FilterOptions {
    @SerializedName("statuses")
    @Expose
    private ArrayList<ItemOption2> statuses = new ArrayList<>();

    @SerializedName("groups")
    @Expose
    private ArrayList<ItemOption2> groups = new ArrayList<>();

    @SerializedName("categories")
    @Expose
    private ArrayList<ItemOption2> categories = new ArrayList<>();

    @SerializedName("cities")
    @Expose
    private ArrayList<ItemOption2> cities = new ArrayList<>();

    public ArrayList<ItemOption2> getStatuses() {
        return statuses;
    }

    public ArrayList<ItemOption2> getGroups() {
        return groups;
    }

    public ArrayList<ItemOption2> getCategories() {
        return categories;
    }

    public ArrayList<ItemOption2> getCities() {
        return cities;
    }
}
