/*
 * Reads one boolean flag saying whether custom date and time fields are non-editable; it stays
 * null when the key is absent.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FieldFlags {
    @SerializedName("is_date_time_custom_fields_non_editable")
    @Expose
    private Boolean dateTimeCustomFieldsNonEditable;

    public Boolean getDateTimeCustomFieldsNonEditable() {
        return dateTimeCustomFieldsNonEditable;
    }
}
