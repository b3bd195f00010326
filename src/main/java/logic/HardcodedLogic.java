/*
 * Gson model for the top level of the logic tree: a question id, a type string and its options,
 * where each option holds a value and its own list of conditions.
 */
package logic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HardcodedLogic {
    @SerializedName("question_id")
    @Expose
    private Integer questionId;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("options")
    @Expose
    private ArrayList<HardcodedOption> options = new ArrayList<>();

    public Integer getQuestionId() {
        return questionId;
    }

    public String getType() {
        return type;
    }

    public ArrayList<HardcodedOption> getOptions() {
        return options;
    }
}
