/*
 * Holds the FieldValue list from a response's "data" key; the list starts empty, so an absent key
 * still gives a list.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<FieldValue> data = new ArrayList<>();

    public ArrayList<FieldValue> getData() {
        return data;
    }
}
