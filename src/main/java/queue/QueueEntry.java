/*
 * Describes one queue entry sent to the server: entry, service-start and exit times and the order
 * id travel as preformatted strings, and the answers as QueueQuestion items. Every field is set
 * through a setter and none is read here. leftWithoutOrder is boxed, so an entry never given that
 * flag leaves it null, and Gson by default omits null fields from the JSON.
 */
package queue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QueueEntry {
    @SerializedName("entry_time")
    @Expose
    private String entryTime;

    @SerializedName("entry_name")
    @Expose
    private String entryName;

    @SerializedName("service_start_time")
    @Expose
    private String serviceStartTime;

    @SerializedName("exit_time")
    @Expose
    private String exitTime;

    @SerializedName("order_id")
    @Expose
    private String orderId;

    @SerializedName("questions")
    @Expose
    private ArrayList<QueueQuestion> questions = new ArrayList<>();

    @SerializedName("left_without_order")
    @Expose
    private Boolean leftWithoutOrder;

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public void setServiceStartTime(String serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    public void setExitTime(String exitTime) {
        this.exitTime = exitTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Stores the caller's list itself in place of the initial empty one, so later changes to that
     * list show up in this entry.
     */
    public void setQuestions(ArrayList<QueueQuestion> questions) {
        this.questions = questions;
    }

    public void setLeftWithoutOrder(Boolean leftWithoutOrder) {
        this.leftWithoutOrder = leftWithoutOrder;
    }
}
