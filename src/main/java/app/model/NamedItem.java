/*
 * Holds an id with a name and an alternative itemName, and shows whichever text is present as its
 * display string.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NamedItem {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("itemName")
    @Expose
    private String itemName;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prefers a non-empty name, else itemName. Concatenating with "" turns a null itemName
        // into "null", so an item with neither shows as "null".
        if (name!=null && name.length()>0){
            return "" + name;
        }else {
            return "" + itemName;
        }

    }
}
