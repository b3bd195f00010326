/*
 * Wraps the list of Mission entries under the "missions" key; it starts empty, so getMissions
 * returns an empty list when the key is absent.
 */
package models.task;

import java.util.ArrayList;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class MissionsResponse extends BaseModel {
    @Expose
    @SerializedName("missions")
    private ArrayList<Mission> missions = new ArrayList<>();

    public MissionsResponse() {
    }

    public ArrayList<Mission> getMissions() {
        return missions;
    }
}
