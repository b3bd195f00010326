/*
 * Gson wrapper around an instructions array; the list starts empty, so a reply without that key
 * still yields a list.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InstructionSet {
    @SerializedName("instructions")
    @Expose
    private ArrayList<Instruction> instructions = new ArrayList<>();

    public ArrayList<Instruction> getInstructions() {
        return instructions;
    }
}
