package app.model;

import annotations.Expose;
import annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response wrapper holding the "data" list; empty if the key is absent.
 */
public class DataResponse {
    @SerializedName("data")
    @Expose
    private ArrayList<FieldValue> data = new ArrayList<>();

    public ArrayList<FieldValue> getData() {
        return data;
    }
}
