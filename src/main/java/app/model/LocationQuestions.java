/*
 * Pairs a location id with the list of questions for it, as read from and written to JSON.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationQuestions {
    @SerializedName("location_id")
    @Expose
    private Integer locationId;
    /**
     * Null until parsed or set, so callers must handle a missing questions key.
     */
    @SerializedName("questions")
    @Expose
    private List<Question> questions = null;


    public Integer getLocationId() {
        return locationId;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }
}
