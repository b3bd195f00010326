/*
 * Holds an id and a display name read from JSON.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NamedItem {
    @Expose @SerializedName("id")private Integer id;
    @Expose @SerializedName("itemName")private String itemName = "";

    public Integer getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    @Override
    public String toString() {
        // Replaces a null name in the field itself, so once toString has run, getItemName returns
        // "" instead of null.
        if(itemName == null) itemName = "";
        return ""+itemName;
    }
}
