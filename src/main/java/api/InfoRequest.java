/*
 * Gson request body that sends only the user id, under the key user_id.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfoRequest {
    @SerializedName("user_id")
    @Expose
    private Integer userId;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
