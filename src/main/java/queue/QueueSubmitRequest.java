/*
 * Request body for a queue submission: a location id, a counter and the QueueEntry list, all set
 * through setters. setEntries keeps the caller's list itself, replacing the initial empty one.
 */
package queue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QueueSubmitRequest {
    @SerializedName("location_id")
    @Expose
    private Integer locationId;

    @SerializedName("counter")
    @Expose
    private Integer counter;

    @SerializedName("entries")
    @Expose
    private ArrayList<QueueEntry> entries = new ArrayList<>();

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public void setCounter(Integer counter) {
        this.counter = counter;
    }

    public void setEntries(ArrayList<QueueEntry> entries) {
        this.entries = entries;
    }
}
