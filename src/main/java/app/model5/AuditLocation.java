/*
 * Holds a location id and name read by Gson; toString returns the name, or null when the key is
 * absent, so anything showing the object through toString displays it.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuditLocation  {

@SerializedName("id")
@Expose
private Integer id;
@SerializedName("itemName")
@Expose
private String itemName;

public Integer getId() {
return id;
}

@Override
public String toString() {
return itemName;
}
}
