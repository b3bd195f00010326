/*
 * Holds a form field as the server returns it and is read only through getters. Beyond FormField's
 * keys, it adds an id, searchable text, a hide flag and a default location.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormFieldDetail {
    @Expose @SerializedName("id") private Integer id;
    @Expose @SerializedName("field_type") private String fieldType;
    @Expose @SerializedName("field_name") private String fieldName;
    @Expose @SerializedName("hint") private String hint;
    @Expose @SerializedName("description") private String description;
    @Expose @SerializedName("is_required") private Boolean required;
    /**
     * Gson matches this key case-sensitively, so the payload must use this exact spelling or the
     * field stays null.
     */
    @Expose @SerializedName("Searchable_text") private String searchableText;
    @Expose @SerializedName("hide_field") private Boolean hideField;
    /**
     * Typed as Object, so Gson keeps any JSON value in generic form; a number becomes a Double.
     */
    @Expose @SerializedName("default_loc_id") private Object defaultLocationId;

    public String getDescription() { return description; }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getHint() {
        return hint;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getRequired() {
        return required;
    }

    public String getSearchableText() {
        return searchableText;
    }
}
