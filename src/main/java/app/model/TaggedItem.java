/*
 * Holds a string id, a display name and a list of location tags, and shows itself by its item
 * name.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TaggedItem {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("itemName")
    @Expose
    private String itemName;
    /**
     * Null when the JSON has no tags key, until setTags replaces it.
     */
    @SerializedName("tags")
    @Expose
    private ArrayList<LocationTag> tags;


    public String getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public ArrayList<LocationTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<LocationTag> tags) {
        this.tags = tags;
    }

    /**
     * A missing itemName prints as "null" because of the string concatenation.
     */
    @Override
    public String toString() {
        return "" + itemName;
    }
}
