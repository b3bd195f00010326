/*
 * Sends one checklist id under the checklist key; left unset, the field stays null.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChecklistRequest {


    @SerializedName("checklist")
    @Expose
    private Integer checklist;

    public void setChecklist(Integer checklist) {
        this.checklist = checklist;
    }
}
