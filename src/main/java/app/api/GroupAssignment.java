/*
 * Carries a group id, kept as a string, and an assignment type as a JSON body filled through its
 * two setters.
 */
package app.api;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupAssignment extends BaseModel {
    @Expose @SerializedName("type") private String  type;
    @Expose @SerializedName("group_id") private String groupId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
