/*
 * Checklist definition read from JSON through Gson, carrying its id, name, guidelines,
 * description, a zero-tolerance flag and its instructions. Each field is annotated with the JSON
 * key it maps to.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.model.Instruction;

import java.util.ArrayList;

public class Checklist {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("guidelines")
    private String guidelines;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("zero_tolerance_enabled")
    private Boolean zeroToleranceEnabled;
    /**
     * Starts as an empty list, so getInstructions is not null when the key is absent or the object
     * is built in code.
     */
    @Expose
    @SerializedName("instructions")
    private ArrayList<Instruction> instructions = new ArrayList<>();

    public String getDescription() {
        return description;
    }

    public String getGuidelines() {
        return guidelines;
    }

    public Integer getId() {
        return id;
    }

    public ArrayList<Instruction> getInstructions() {
        return instructions;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGuidelines(String guidelines) {
        this.guidelines = guidelines;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
