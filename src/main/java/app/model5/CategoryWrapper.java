/*
 * Wraps one HiddenCategory read from the category key; the getter returns null if that key is
 * absent.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.common.BaseModel;

public class CategoryWrapper extends BaseModel {

    @SerializedName("category")
    @Expose
    private HiddenCategory category;

    public HiddenCategory getCategory() {
        return category;
    }
}
