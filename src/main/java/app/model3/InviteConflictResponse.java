/*
 * Gson wrapper reading an errors array into ApiResponse items, giving an empty list when no errors
 * key is present.
 */
package app.model3;

import app.checklist.model.ApiResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InviteConflictResponse {
    @SerializedName("errors")
    @Expose
    private ArrayList<ApiResponse> errors = new ArrayList<>();

    public ArrayList<ApiResponse> getErrors() {
        return errors;
    }
}
