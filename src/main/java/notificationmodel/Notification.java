/*
 * One notification read from JSON: title, body, creation date and type as strings plus an integer
 * target id, readable only through getters. The date and type stay raw strings, so any parsing
 * falls to the caller.
 */
package notificationmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("body")
    @Expose
    private String body;

    @SerializedName("created_date")
    @Expose
    private String createdDate;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("target_id")
    @Expose
    private Integer targetId;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getType() {
        return type;
    }

    public Integer getTargetId() {
        return targetId;
    }
}
