/*
 * Reads an id and display name from JSON; the object prints as its name.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.common.BaseModel;

public class ItemChoice extends BaseModel {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("itemName")
    @Expose
    private String itemName ="";

    public Integer getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Returns itemName, which defaults to the empty string, so this gives null only when the JSON
     * sends itemName as null.
     */
    @Override
    public String toString() {
        return itemName;
    }
}
