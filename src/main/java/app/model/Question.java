/*
 * Describes one question as Gson reads it: its field type, name, hint and description, whether it
 * is required or hidden, a default location id, searchable text, and the current answer string
 * with its answer id. Only the answer and its id have setters; the other values come from JSON.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Question {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("field_type")
    @Expose
    private String fieldType;
    @SerializedName("field_name")
    @Expose
    private String fieldName;
    @SerializedName("is_required")
    @Expose
    private Boolean required;
    @SerializedName("hint")
    @Expose
    private String hint;
    @SerializedName("answer_id")
    @Expose
    private Integer answerId;
    @SerializedName("description")
    @Expose
    private String description;

    /**
     * Boxed, so an absent key stays null. getHideField maps that null to false, while getRequired
     * returns its null as is.
     */
    @SerializedName("hide_field")
    @Expose
    private Boolean hideField;
    @SerializedName("default_loc_id")
    @Expose
    private Integer defaultLocationId;
    /**
     * The JSON key begins with a capital S and must match exactly; the empty default remains when
     * the key is absent.
     */
    @SerializedName("Searchable_text")
    @Expose
    private String searchableText = "";
    /**
     * Empty by default, so an unanswered question reads as "" rather than null.
     */
    @Expose
    @SerializedName("answer")
    private String answer = "";


    public String getAnswer() {
        return answer;
    }

    public Integer getAnswerId() {
        return answerId;
    }

    public Integer getDefaultLocationId() {
        return defaultLocationId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public Boolean getHideField() {
        return hideField==null ? Boolean.FALSE : hideField;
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

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerId(Integer answerId) {
        this.answerId = answerId;
    }
}
