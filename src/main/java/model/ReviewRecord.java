package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds one user's rating together with the user's name and a timestamp, under snake_case JSON
 * keys. It has no setters; the constructor assigns every field and the getters return them
 * unchanged.
 */
public class ReviewRecord {
    @SerializedName("user_id")
    @Expose
    private Integer userId;

    @SerializedName("rating")
    @Expose
    private Integer rating;

    @SerializedName("user_name")
    @Expose
    private String userName;

    @SerializedName("timestamp")
    @Expose
    private Long timestamp;

    /**
     * rating and timestamp come in as primitives and are boxed, so through this constructor they
     * are never null, while userId may be.
     */
    public ReviewRecord(Integer userId, int rating, String userName, long timestamp) {
        this.userId = userId;
        this.rating = rating;
        this.userName = userName;
        this.timestamp = timestamp;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getRating() {
        return rating;
    }

    public String getUserName() {
        return userName;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
