/*
 * Reads a category's id, name and hidden flag from JSON. Only category_hidden has a getter, and it
 * returns null when that key is missing.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.common.BaseModel;

public class HiddenCategory extends BaseModel {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("itemName")
    @Expose
    private String itemName;
    @SerializedName("category_hidden")
    @Expose
    private Boolean categoryHidden;

    public Boolean getCategoryHidden() {
        return categoryHidden;
    }
}
