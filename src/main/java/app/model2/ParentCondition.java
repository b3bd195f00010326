/*
 * One visibility condition on another question. It holds when that question's answer contains any
 * of the listed answers, as FormQuestion checks it. The list starts empty, and a condition with no
 * answers never holds.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ParentCondition {
    @Expose
    @SerializedName("parent_form_question")
    private ParentQuestionLink parentFormQuestion;

    @Expose
    @SerializedName("parent_form_question_answer")
    private ArrayList<String> parentAnswers = new ArrayList<>();

    public ParentQuestionLink getParentFormQuestion() {
        return parentFormQuestion;
    }

    public ArrayList<String> getParentAnswers() {
        return parentAnswers;
    }
}
