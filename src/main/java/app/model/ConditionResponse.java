/*
 * Gson model for a reply to a condition check: whether a mission started and its id, a message,
 * and the flags blocked, duplicate and can_continue. Every field is boxed, so any key absent from
 * the JSON reads back as null, and callers must check before unboxing.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConditionResponse {
    @SerializedName("mission_started")
    @Expose
    private Boolean missionStarted;

    @SerializedName("mission_id")
    @Expose
    private Integer missionId;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("blocked")
    @Expose
    private Boolean blocked;

    @SerializedName("duplicate")
    @Expose
    private Boolean duplicate;

    @SerializedName("can_continue")
    @Expose
    private Boolean canContinue;

    public Boolean isMissionStarted() {
        return missionStarted;
    }

    public Integer getMissionId() {
        return missionId;
    }

    public String getMessage() {
        return message;
    }

    public Boolean isBlocked() {
        return blocked;
    }

    public Boolean isDuplicate() {
        return duplicate;
    }

    public Boolean canContinue() {
        return canContinue;
    }
}
