/*
 * Builds a category request body from an action string, a category name and a visibility flag.
 * Each is set by a setter and written under its snake_case key.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.common.BaseModel;

public class CategoryRequest extends BaseModel {

    /**
     * The action is sent as free text, and nothing here limits its values.
     */
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("category_visibility")
    @Expose
    private Boolean categoryVisibility;

    public void setAction(String action) {
        this.action = action;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryVisibility(Boolean categoryVisibility) {
        this.categoryVisibility = categoryVisibility;
    }
}
