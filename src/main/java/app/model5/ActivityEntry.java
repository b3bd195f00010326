/*
 * Holds one activity record that Gson fills from JSON, mapping each snake_case key such as
 * created_at or action_taken_by onto its field through @SerializedName. The getters and setters
 * only read and write those fields, so text values such as the timestamp stay exactly as received,
 * with no parsing.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityEntry {

@SerializedName("id")
@Expose
private Integer id;

public String getActionTakenBy() {
return actionTakenBy;
}

public void setActionTakenBy(String actionTakenBy) {
this.actionTakenBy = actionTakenBy;
}

public String getComment() {
return comment;
}

public void setComment(String comment) {
this.comment = comment;
}

public String getCreatedAt() {
return createdAt;
}

public void setCreatedAt(String createdAt) {
this.createdAt = createdAt;
}

public String getEventType() {
return eventType;
}

public void setEventType(String eventType) {
this.eventType = eventType;
}

public String getUrl() {
return url;
}

public void setUrl(String url) {
this.url = url;
}

@SerializedName("url")
@Expose
private String url;
@SerializedName("created_at")
@Expose
private String createdAt;
@SerializedName("comment")
@Expose
private String comment;
@SerializedName("action_taken_by")
@Expose
private String actionTakenBy;
@SerializedName("event_type")
@Expose
private String eventType;

}
