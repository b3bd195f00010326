/*
 * Gson request body that pairs a form payload under meta_data with a new name under new_form_name.
 * When Gson is set to require @Expose, both fields serialize.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormCopyRequest {

    @Expose
    @SerializedName("meta_data")
    private FormPayload metaData;

    @Expose
    @SerializedName("new_form_name")
    private String newFormName;

    public void setMetaData(FormPayload metaData) {
        this.metaData = metaData;
    }

    public void setNewFormName(String newFormName) {
        this.newFormName = newFormName;
    }
}
