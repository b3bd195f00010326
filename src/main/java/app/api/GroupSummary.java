/*
 * Holds a group's id, name and user count read from JSON.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupSummary {
    @Expose @SerializedName("id")private Integer id;
    @Expose @SerializedName("user_count")private String userCount;
    @Expose @SerializedName("group_name")private String groupName = "";

    public Integer getId() {
        return id;
    }

    @Override
    public String toString() {
        // Returns the name field itself, which starts as an empty string.
        return groupName;
    }
}
