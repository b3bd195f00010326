/*
 * Points to another question through a QuestionRef that starts non-null when the key is absent.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParentQuestionLink {
    @Expose
    @SerializedName("question")
    private QuestionRef question = new QuestionRef();

    public QuestionRef getQuestion() {
        return question;
    }
}
