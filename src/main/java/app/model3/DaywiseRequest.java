/*
 * Gson body holding an ids list of integers; with no setter, it is filled through the list the
 * getter returns.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DaywiseRequest {
    @SerializedName("ids")
    @Expose
    private ArrayList<Integer> ids = new ArrayList<>();

    public ArrayList<Integer> getIds() {
        return ids;
    }
}
