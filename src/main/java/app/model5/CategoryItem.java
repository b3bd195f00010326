/*
 * Reads a category's id and display name from JSON. The category_visibility flag is mapped but has
 * no getter, so it is only carried on the object.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.common.BaseModel;

public class CategoryItem extends BaseModel {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("itemName")
    @Expose
    private String itemName;
    @SerializedName("category_visibility")
    @Expose
    private Boolean categoryVisibility;

    public Integer getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }
}
