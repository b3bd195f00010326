/*
 * Holds the category_list array as CategoryItem entries and inherits from BaseModel. The list
 * starts empty when the key is absent.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.common.BaseModel;

public class CategoryListResponse extends BaseModel {

    @SerializedName("category_list")
    @Expose
    private ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();

    public ArrayList<CategoryItem> getCategoryList() {
        return categoryList;
    }
}
