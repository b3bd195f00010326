/*
 * Wraps the locations array of a JSON response; the list starts empty, so getLocations returns an
 * empty list when the key is missing.
 */
package app.model5;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationList {

@SerializedName("locations")
@Expose
private ArrayList<AuditLocation> locations = new ArrayList<>();

public ArrayList<AuditLocation> getLocations() {
return locations;
}
}
