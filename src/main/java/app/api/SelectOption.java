/*
 * Holds one selectable choice from JSON with a value, a label and a name; the name is its display
 * text.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectOption {
    @Expose @SerializedName("value") private String value;
    @Expose @SerializedName("label") private String label;
    @Expose @SerializedName("name")private String name;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null name prints as "null".
        return ""+name;
    }
}
