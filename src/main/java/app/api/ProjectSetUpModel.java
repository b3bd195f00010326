/*
 * Holds the selected indices sent under the JSON key "selected_indices"; the list starts empty and
 * the setter replaces it whole.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProjectSetUpModel {
    @SerializedName("selected_indices")
    @Expose
    private ArrayList<Integer> selectedIndices = new ArrayList<>();

    public void setSelectedIndices(ArrayList<Integer> selectedIndices) {
        this.selectedIndices = selectedIndices;
    }
}
