/*
 * Describes one custom field as Gson reads it, with its id, type, name, hints and a field_value
 * that may be a single value or an array.
 */
package app.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FieldValue {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("mime_type")
    @Expose
    private String mimeType;
    @SerializedName("is_required")
    @Expose
    private Boolean required;
    @SerializedName("hint")
    @Expose
    private String hint;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("field_type")
    @Expose
    private String fieldType;
    @SerializedName("field_name")
    @Expose
    private String fieldName;
    @SerializedName("field_value")
    @Expose
    private JsonElement fieldValue;

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Returns the value as a list of strings. Null gives an empty list, an array gives each
     * element's string form, and a primitive gives one entry, so 5 becomes ["5"]. An object value
     * also gives an empty list, while an array element that is itself an object or array makes
     * getAsString throw.
     */
    public ArrayList<String> getFieldValues() {
        ArrayList<String> answers = new ArrayList<>();

        if (fieldValue != null) {
            if (fieldValue.isJsonArray()) {
                for (int i = 0; i < fieldValue.getAsJsonArray().size(); i++) {
                    answers.add(fieldValue.getAsJsonArray().get(i).getAsString());
                }
            } else if (fieldValue.isJsonPrimitive()) {
                answers.add(fieldValue.getAsString());
            }

        }

        return answers;
    }

    public String getMimeType() {
        return mimeType;
    }
}
