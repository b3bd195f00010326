/*
 * Gson model for the JSON keys text, question and question_id. It has getters only, so its values
 * come from deserialization, and a missing key leaves the field null.
 */
package data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IssueQuestion {
    @SerializedName("text")
    @Expose
    private String text;

    @SerializedName("question")
    @Expose
    private String question;

    @SerializedName("question_id")
    @Expose
    private Integer questionId;

    public String getText() {
        return text;
    }

    public String getQuestion() {
        return question;
    }

    public Integer getQuestionId() {
        return questionId;
    }
}
