/*
 * Grid question layout read from JSON: lists of choices, rows and columns, each made of Question
 * items and each starting empty.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChoiceGrid {

    @Expose
    @SerializedName("choices")
    private ArrayList<Question> choices = new ArrayList<>();
    @Expose
    @SerializedName("row")
    private ArrayList<Question> rows = new ArrayList<>();
    /**
     * The JSON key is mapped exactly as spelled here, so the server payload must use the same
     * spelling.
     */
    @Expose
    @SerializedName("cloumn")
    private ArrayList<Question> columns = new ArrayList<>();

    public ArrayList<Question> getColumns() {
        return columns;
    }

    public ArrayList<Question> getRows() {
        return rows;
    }

}
