/*
 * Gives the "name" of a form group read from JSON; nothing can set it.
 */
package app.checklist.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormGroup {
    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
