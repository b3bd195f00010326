/*
 * Server reply for a created form that adds the new form id to the fields of BaseModel.
 */
package app.model2;

import app.common.BaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormResponse2 extends BaseModel {

    @Expose
    @SerializedName("new_form_id")
    private Integer newFormId;

    public Integer getNewFormId() {
        return newFormId;
    }

}
