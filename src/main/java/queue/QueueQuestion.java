/*
 * One question asked for a queue entry: name, type and choices come from JSON, and answer is the
 * only field with a setter. getChoices returns the live list, so edits by callers change this
 * question.
 */
package queue;

import app.model2.Question;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QueueQuestion {
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("choices")
    @Expose
    private ArrayList<Question> choices = new ArrayList<>();

    @SerializedName("answer")
    @Expose
    private String answer;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public ArrayList<Question> getChoices() {
        return choices;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
