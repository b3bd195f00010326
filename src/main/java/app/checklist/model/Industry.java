/*
 * Gson-mapped industry with an id, a name and a logo.
 */
package app.checklist.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Industry {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("logo")
    @Expose
    private String logo;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Concatenation renders a null name as the text null, so this never returns null.
        return "" + name;
    }
}
