/*
 * Read-only view of one checklist item parsed from JSON: its type, text, choice options and stored
 * response, with no setters.
 */
package app.checklist.item;

import app.model.AnswerModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChecklistItem {
    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("text")
    @Expose
    private String text;

    /**
     * Starts empty, so getOptions gives an empty list rather than null when the JSON has no
     * "options" key.
     */
    @SerializedName("options")
    @Expose
    private ArrayList<String> options = new ArrayList<>();

    @SerializedName("response")
    @Expose
    private AnswerModel response;

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public AnswerModel getResponse() {
        return response;
    }
}
