package app.model2;

import annotations.Expose;
import annotations.SerializedName;

/**
 * Wrapper for a location payload under "data".
 */
public class LocationResponse {
    @Expose
    @SerializedName("data")
    private Location2 data;

    public Location2 getData() {
        return data;
    }
}
