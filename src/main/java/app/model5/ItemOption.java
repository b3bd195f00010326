/*
 * Holds an option with an id and a display name from JSON, extending BaseModel; itemName starts
 * empty, so toString gives an empty string rather than null when the payload lacks that key.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.common.BaseModel;

public class ItemOption extends BaseModel {

@SerializedName("id")
@Expose
private Integer id;
@SerializedName("itemName")
@Expose
private String itemName = "";

public Integer getId() {
return id;
}

public String getItemName() {
return itemName;
}

@Override
public String toString() {
return itemName;
}
}
