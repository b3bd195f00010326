/*
 * Envelope that carries a single Location2 under the JSON key data.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationResponse {
    @Expose
    @SerializedName("data")
    private Location2 data;

    public Location2 getData() {
        return data;
    }
}
