/*
 * Descriptive data of one question as read from JSON: its id, type, section, display name, hints,
 * header, currency and instruction lists. FormQuestion uses the id to find rules and parents, and
 * the type, compared ignoring case, to choose completeness and fill behaviour. Name, hint,
 * description and currency default to empty strings and both instruction lists to empty lists, so
 * they read as empty rather than null when absent. Id, type, section id, hint text, header hint,
 * header and virtual id stay null until set.
 */
package app.model2;

import app.model.Instruction;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionDetails {
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("section_id")
    private Integer sectionId;

    @Expose
    @SerializedName("name")
    private String name = "";

    @Expose
    @SerializedName("hint")
    private String hint = "";

    /**
     * Defaults to "text" when the JSON omits hint_type.
     */
    @Expose
    @SerializedName("hint_type")
    private String hintType = "text";

    @Expose
    @SerializedName("hint_text")
    private String hintText;

    @Expose
    @SerializedName("description")
    private String description = "";

    @Expose
    @SerializedName("header_hint")
    private String headerHint;

    @Expose
    @SerializedName("header_instructions")
    private ArrayList<Instruction> headerInstructions = new ArrayList<>();

    @Expose
    @SerializedName("currency")
    private String currency = "";

    @Expose
    @SerializedName("instructions")
    private ArrayList<Instruction> instructions = new ArrayList<>();

    @Expose
    @SerializedName("virtual_id")
    private String virtualId;

    @Expose
    @SerializedName("header")
    private String header;

    public String getCurrency() {
        return currency;
    }

    public String getHeader() {
        return header;
    }

    public String getHeaderHint() {
        return headerHint;
    }

    public ArrayList<Instruction> getHeaderInstructions() {
        return headerInstructions;
    }

    public String getHint() {
        return hint;
    }

    /**
     * May be null. FormQuestion unboxes it with intValue when it compares ids against rules and
     * parent links.
     */
    public Integer getId() {
        return id;
    }
    public ArrayList<Instruction> getInstructions() {
        return instructions;
    }
    public String getName() {
        return name;
    }
    public String getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSectionId(Integer sectionId) {
        this.sectionId = sectionId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
