/*
 * Describes one file attached to an answer: its URL and MIME type, where it was taken as latitude
 * and longitude text, the question it belongs to and an optional comment.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class FileAttachment {
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("mime_type")
    @Expose
    private String mimeType;
    @SerializedName("lat")
    @Expose
    private String latitude;
    @SerializedName("lng")
    @Expose
    private String longitude;
    @SerializedName("question_id")
    @Expose
    private Integer questionId;
    /**
     * Starts empty, so the comment is only null if set or parsed as null.
     */
    @SerializedName("comment")
    @Expose
    private String comment = "";
    /**
     * Each new instance is stamped with the current time in milliseconds since the epoch, as a
     * decimal string. Gson builds instances through the no-argument constructor, so a parsed
     * timestamp key overwrites this stamp and an absent key keeps the creation time.
     */
    @SerializedName("timestamp")
    @Expose
    private String timestamp = ""+new Date().getTime();

    public String getComment() {
        return comment;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
