/*
 * Request body with one key, form_id, set through the setter; if it is left null, Gson omits it by
 * default.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SampleInspectionCustomFields {
    @SerializedName("form_id")
    @Expose
    private Integer formId;

    public void setFormId(Integer formId) {
        this.formId = formId;
    }
}
