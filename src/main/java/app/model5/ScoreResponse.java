/*
 * Reads a list of question scores from JSON, each pairing a question with its score, both as
 * strings.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScoreResponse  {


    /**
     * Stays null when the data key is missing, so callers must check before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<QuestionScore> data = null;

    public List<QuestionScore> getData() {
        return data;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing ScoreResponse; the score
     * is kept as text.
     */
    public class QuestionScore {
        @SerializedName("question")
        @Expose
        private String question;

        @SerializedName("score")
        @Expose
        private String score;


        public String getQuestion() {
            return question;
        }

        public String getScore() {
            return score;
        }
    }
}
