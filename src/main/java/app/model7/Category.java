/*
 * Gson model of a category with an id, a name and a list of subcategories held as untyped objects,
 * which starts empty rather than null.
 */
package app.model7;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Category {

    @Expose
    @SerializedName("id")
    private Integer categoryId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("subcategories")
    private ArrayList<Object> subcategories = new ArrayList<Object>();

    /**
     * @return The Id
     */
    public Integer getCategoryId() {
        return categoryId;
    }


    @Override
    public String toString() {
        // Returns null when the JSON had no name key.
        return name;
    }
}
