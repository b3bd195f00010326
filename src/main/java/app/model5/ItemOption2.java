/*
 * Reads an id and name from JSON; the name can also be replaced through its setter.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemOption2 {

    /**
     * The Java field is itemId, but the JSON key and the getter use id.
     */
    @SerializedName("id")
    @Expose
    private Integer itemId;
    @SerializedName("itemName")
    @Expose
    private String itemName;

    public Integer getId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Appending the empty string turns a null name into the text null rather than returning null.
     */
    @Override
    public String toString() {
        return itemName + "";
    }
}
