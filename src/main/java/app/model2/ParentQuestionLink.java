package app.model2;

import annotations.Expose;
import annotations.SerializedName;

/**
 * Reference to a parent question by nested id and name.
 */
public class ParentQuestionLink {
    @Expose
    @SerializedName("question")
    private QuestionRef question = new QuestionRef();

    public QuestionRef getQuestion() {
        return question;
    }
}
