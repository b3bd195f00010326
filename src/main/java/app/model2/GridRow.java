/*
 * One row of a grid answer: the row's name and its answers, held as a raw JSON element that is
 * either a single string or an array of strings. getAnswerList flattens either form into a list of
 * strings.
 */
package app.model2;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GridRow {
    @Expose
    @SerializedName("name")
    private String groupName;

    @Expose
    @SerializedName("answers")
    private JsonElement answers = new JsonPrimitive("");

    public ArrayList<String> getAnswerList() {
        ArrayList<String> answerList = new ArrayList<>();
        // Any other element, such as a JSON null or an object, yields an empty list.
        if (this.answers.isJsonArray()) {

            for (JsonElement element : this.answers.getAsJsonArray()) {
                answerList.add(element.getAsString());
            }
        }else if (this.answers.isJsonPrimitive()){
            answerList.add(this.answers.getAsString());
        }
        return answerList;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setAnswers(String answer) {
        this.answers = new JsonPrimitive(answer);
    }

    /**
     * Stores the list as a JSON array of strings, so getAnswerList hands back the same values.
     */
    public void setAnswers(ArrayList<String> answerList) {
        Gson gson = new Gson();
        this.answers = gson.toJsonTree(answerList);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
