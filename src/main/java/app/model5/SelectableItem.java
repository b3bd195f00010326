/*
 * Reads an id, a name and a visibility flag from JSON, and prints as its name.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectableItem {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("itemName")
    @Expose
    private String itemName;
    /**
     * Defaults to false when the key is absent; it has no getter here.
     */
    @SerializedName("category_visibility")
    @Expose
    private Boolean categoryVisibility =Boolean.FALSE;

    public Integer getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Returns itemName directly, so an item with no name gives null.
     */
    @Override
    public String toString() {
        return itemName;
    }
}
