/*
 * Maps a form-list reply: the forms themselves plus a total count and two flags.
 */
package app.model4;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormListResponse {

    @Expose @SerializedName("forms") private ArrayList<InspectionForm> forms = new ArrayList<>();
    /**
     * The count and flags are wrapper types and stay null when the reply omits them, and this
     * class gives no getter for them.
     */
    @Expose @SerializedName("total_count") private Integer totalCount;
    @Expose @SerializedName("showLanguageDropdown") private Boolean showLanguageDropdown;
    @Expose @SerializedName("form_exist") private Boolean formExist;

    public ArrayList<InspectionForm> getForms() {
        return forms;
    }
}
