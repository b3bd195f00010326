/*
 * One stored form record as Gson reads it: its id, the form payload, creator and last updater,
 * customer id, form name, and whether the project is active. Only the active flag has a getter,
 * and it is null when the key is absent.
 */
package app.model2;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormRecord extends BaseModel {
    @Expose
    @SerializedName("id")
    private Integer recordId;
    @Expose
    @SerializedName("form")
    private FormPayload form;
    @Expose
    @SerializedName("created_by")
    private String createdBy;
    @Expose
    @SerializedName("updated_by")
    private String updatedBy;
    @Expose
    @SerializedName("customer")
    private Integer customerId;
    @Expose
    @SerializedName("form_name")
    private String formName;

    @Expose
    @SerializedName("is_project_active")
    private Boolean projectActive;

    public Boolean getProjectActive() {
        return projectActive;
    }
}
