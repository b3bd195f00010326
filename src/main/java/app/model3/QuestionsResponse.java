/*
 * Parses the questions array of a reply into IssueQuestion objects; the list starts empty, so a
 * missing key gives no questions.
 */
package app.model3;

import data.IssueQuestion;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionsResponse {
    @SerializedName("questions")
    @Expose
    private ArrayList<IssueQuestion> questions = new ArrayList<>();

    public ArrayList<IssueQuestion> getQuestions() {
        return questions;
    }
}
