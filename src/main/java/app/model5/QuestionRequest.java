/*
 * Carries a question request: an action, a question id, the question text and an issue category,
 * filled by setters and sent under snake_case keys. Unlike the other request classes here, the
 * text and the id can also be read back.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.common.BaseModel;

public class QuestionRequest extends BaseModel {

    /**
     * The action is sent as free text, and nothing here limits its values.
     */
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("question_id")
    @Expose
    private Integer questionId;
    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("issue_category")
    @Expose
    private Integer issueCategory;

    public String getQuestion() {
        return question;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setIssueCategory(Integer issueCategory) {
        this.issueCategory = issueCategory;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }
}
