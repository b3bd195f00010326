/*
 * Stores one answer to a form question together with its attached files, action items and comment,
 * and converts that answer between its JSON form and the shapes callers need. The answer is a
 * single JsonElement that may be a string primitive, an array of primitives or objects, an object,
 * or JSON null, and each reading method branches on which it is. The save methods replace that
 * element and pass this model to the FormQuestion through setAnswer. The navigating variants then
 * ask the BaseActivity to store it under the question's id.
 */
package app.model;

import android.util.Log;

import app.model2.FormQuestion;
import app.model2.GridRow;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class AnswerModel {
    /**
     * Starts as an empty string primitive, so the readers below have a non-null element to branch
     * on for a freshly built model.
     */
    @SerializedName("answer")
    @Expose
    private JsonElement answer = new JsonPrimitive("");
    @SerializedName("files")
    @Expose
    private ArrayList<FileAttachment> files = new ArrayList<>();
    @SerializedName("actions")
    @Expose
    private ArrayList<ActionItem> actions = new ArrayList<>();
    @SerializedName("comment")
    @Expose
    private String comment = "";

    /**
     * Compares case-insensitively against the stored answer. For an array, any primitive element
     * may match and object elements are passed over. For a primitive, the whole value must match,
     * and an object or JSON null never matches. For example, an answer of ["Yes","No"] matches
     * "no".
     */
    public boolean matchesAnswer(String answer) {
        if (this.answer.isJsonArray()) {
            boolean result = false;
            for (int i = 0; i < this.answer.getAsJsonArray().size(); i++) {
                // For a primitive element the test is the same case-insensitive comparison at
                // every index, the first included. For any other element the test evaluates to the
                // current result, so it cannot change it.
                if ((((this.answer.getAsJsonArray().get(i) instanceof JsonPrimitive)) ? (i == 0) ? this.answer.getAsJsonArray().get(i).getAsString().equalsIgnoreCase(answer) : this.answer.getAsJsonArray().get(i).getAsString().equalsIgnoreCase(answer) : result)) {

                    result = true;
                }
            }
            return result;
        }else if (this.answer.isJsonPrimitive() && this.answer.getAsString().equalsIgnoreCase(answer)) {
            return true;
        }


        return false;
    }

    public ArrayList<ActionItem> getActions() {
        // Gson can leave this null when the JSON carries "actions": null, so a fresh list is
        // stored and returned, and callers can add to it.
        if (actions==null){
            actions = new ArrayList<>();
        }
        return actions;
    }


    /**
     * Flattens the answer to text. Array elements are joined with commas and no spaces, primitives
     * by their string value and objects by their JSON text, so ["a",1] becomes "a,1". An object
     * answer yields its imageObjectURL value when that key exists and its JSON text otherwise;
     * JSON null yields the empty string, and any other primitive its string value.
     */
    public String getAnswerText() {
        String result = "";

        if (this.answer.isJsonArray()) {

            for (int i = 0; i < this.answer.getAsJsonArray().size(); i++) {

                if (this.answer.getAsJsonArray().get(i) instanceof JsonPrimitive) {

                    if (i == 0) {
                        result = this.answer.getAsJsonArray().get(i).getAsString();
                    } else {
                        result += "," + this.answer.getAsJsonArray().get(i).getAsString();
                    }
                } else if (this.answer.getAsJsonArray().get(i) instanceof JsonObject) {
                    if (i == 0) {
                        result = this.answer.getAsJsonArray().get(i).getAsJsonObject().toString();
                    } else {
                        result += "," + this.answer.getAsJsonArray().get(i).getAsJsonObject().toString();
                    }
                }
            }
        }else if (this.answer.isJsonObject()){
            if (this.answer.getAsJsonObject().has("imageObjectURL")){
                result = this.answer.getAsJsonObject().get("imageObjectURL").getAsString();
            }else {
                Log.i("Question","Answer="+this.answer.getAsJsonObject().toString());
                result = this.answer.getAsJsonObject().toString();
            }

        }else if (this.answer instanceof JsonNull){
            result = "";
        }else {
            result = this.answer.getAsString();
        }

        return result;
    }

    /**
     * A non-array answer is wrapped in a new one-element array, so "x" comes back as ["x"]. An
     * array answer is returned as the stored array itself, so changes to it change this model.
     */
    public JsonArray getAnswerJson() {
        if (this.answer.isJsonArray()) {
            return this.answer.getAsJsonArray();
        } else {
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(answer);
            return jsonArray;
        }
    }

    /**
     * Each array element becomes a GridRow through a new Gson instance; a non-array answer gives
     * an empty list.
     */
    public ArrayList<GridRow> getAnswerItems() {
        ArrayList<GridRow> items = new ArrayList<>();

        if (this.answer.isJsonArray()) {
            for (JsonElement je : this.answer.getAsJsonArray()) {
                GridRow item = new Gson().fromJson(je,GridRow.class);
                items.add(item);
            }
        }

        return items;
    }

    /**
     * Same conversion as getAnswerItems, keyed by each row's group name; a later row with the same
     * name replaces the earlier one.
     */
    public HashMap<String,GridRow> getAnswerItemMap() {
        HashMap<String,GridRow> items = new HashMap<>();

        if (this.answer.isJsonArray()) {
            for (JsonElement je : this.answer.getAsJsonArray()) {
                GridRow item = new Gson().fromJson(je,GridRow.class);
                items.put(item.getGroupName(),item);
            }
        }

        return items;
    }

    public String getComment() {
        return comment;
    }

    public ArrayList<FileAttachment> getFiles() {
        return files;
    }


    public void setAnswer(String answer) {
        this.answer = new JsonPrimitive(answer);
    }

    /**
     * The answer is replaced before setAnswer runs, so the FormQuestion receives this model
     * already holding the new value.
     */
    public void saveAnswer(String answer,int missionId, FormQuestion formQuestion){
        Log.i("answer model","save answer called");
        this.answer = new JsonPrimitive(answer);
        formQuestion.setAnswer(this);
        Log.i("Question","Answer="+getAnswerJson());
    }

    /**
     * Does what saveAnswer does, then asks the activity to save the answer under the mission id
     * and the question's id, passing 0 as the last argument.
     */
    public void saveAnswerAndNavigate(String answer, BaseActivity activity,int missionId, FormQuestion formQuestion){

        Log.i("answer model","save answer called");
        this.answer = new JsonPrimitive(answer);
        formQuestion.setAnswer(this);
        Log.i("Question","Answer="+getAnswerJson());
        activity.saveQuestionAnswer(missionId,formQuestion.getQuestion().getId(), formQuestion, 0);
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array change this
     * answer.
     */
    public void setAnswerJson(JsonArray answer) {
        this.answer = answer.getAsJsonArray();
    }

    public void setAnswerJsonAndNavigate(JsonArray answer, BaseActivity activity, int missionId, FormQuestion formQuestion) {
        this.answer = answer.getAsJsonArray();
        formQuestion.setAnswer(this);
        activity.saveQuestionAnswer(missionId,formQuestion.getQuestion().getId(), formQuestion, 0);
    }

    /**
     * Gson serializes the rows into a JSON array of objects, the shape getAnswerItems and
     * getAnswerItemMap read back. The model is then handed to the question and saved, as in
     * setAnswerJsonAndNavigate.
     */
    public void saveAnswerItems(ArrayList<GridRow> answers, BaseActivity activity, int missionId, FormQuestion formQuestion) {
        Gson gson = new Gson();

        JsonElement arrayJson = gson.toJsonTree(answers);
        this.answer = arrayJson;

        Log.i("answer",arrayJson.toString());

        formQuestion.setAnswer(this);
        activity.saveQuestionAnswer(missionId,formQuestion.getQuestion().getId(), formQuestion, 0);

    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
