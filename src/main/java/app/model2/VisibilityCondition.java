/*
 * A visibility rule read from JSON: a list of ids under the key "id" plus a visibility flag.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VisibilityCondition {

    @Expose
    @SerializedName("id")
    private ArrayList<Integer> ids;
    /**
     * Boxed Boolean with no default, so it is null when the key is absent.
     */
    @Expose
    @SerializedName("visibility")
    private Boolean visibility;

    public ArrayList<Integer> getIds() {
        return ids;
    }

    public Boolean getVisibility() {
        return visibility;
    }

}
