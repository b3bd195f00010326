/*
 * Carries the definition of one form field to be sent as JSON: its type, name, description, hint,
 * required flag and selector field. It is filled only through setters.
 */
package app.api;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormField extends BaseModel {
    @Expose @SerializedName("field_type")private String fieldType;
    @Expose @SerializedName("field_name")private String fieldName;
    @Expose @SerializedName("description")private String description;
    @Expose @SerializedName("hint")private String hint;
    /**
     * A Boolean object, so leaving it unset sends no value rather than false. With Gson's default
     * settings, null fields are left out of the output.
     */
    @Expose @SerializedName("is_required")private Boolean required;
    @Expose @SerializedName("selector_field")private String selectorField;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public void setSelectorField(String selectorField) {
        this.selectorField = selectorField;
    }
}
