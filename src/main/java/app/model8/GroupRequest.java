/*
 * Request body with a single group_name key, set by the setter and otherwise left out as null.
 */
package app.model8;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupRequest {
    @SerializedName("group_name")
    @Expose
    private String groupName;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
