/*
 * Gson model for one condition: a question id and the list of parent answers tied to it; the list
 * stays empty when the key is absent.
 */
package logic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HardcodedCondition {
    @SerializedName("question_id")
    @Expose
    private Integer questionId;

    @SerializedName("parent_answers")
    @Expose
    private ArrayList<String> parentAnswers = new ArrayList<>();

    public Integer getQuestionId() {
        return questionId;
    }

    public ArrayList<String> getParentAnswers() {
        return parentAnswers;
    }
}
