/*
 * Wraps the category_list array of SelectableItem entries. The list starts empty, so the getter
 * returns a list even when the key is missing.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryListHolder {

    @SerializedName("category_list")
    @Expose
    private ArrayList<SelectableItem> categoryList = new ArrayList<>();

    public ArrayList<SelectableItem> getCategoryList() {
        return categoryList;
    }
}
