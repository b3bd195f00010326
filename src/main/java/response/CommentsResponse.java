/*
 * Wraps ActivityEntry items; the list has no initializer, so getItems returns null when the key is
 * absent.
 */
package response;

import app.model5.ActivityEntry;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentsResponse {
    @SerializedName("items")
    @Expose
    private List<ActivityEntry> items;

    public List<ActivityEntry> getItems() {
        return items;
    }
}
