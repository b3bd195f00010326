/*
 * Holds a group attached to a project: its id, invited group id, user count, and action and
 * invited flags. Its name is its display text.
 */
package app.api;

import app.common.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectGroup extends BaseModel {
    @Expose @SerializedName("id") private Integer id;
    @Expose @SerializedName("project_invited_group_id") private Integer invitedGroupId;
    @Expose @SerializedName("user_count") private Integer userCount;
    /**
     * These flags are Boolean objects, so their getters return null, not false, when the JSON
     * omits them.
     */
    @Expose @SerializedName("is_action_group") private Boolean actionGroup;
    @Expose @SerializedName("is_invited_group") private Boolean invitedGroup;
    @Expose @SerializedName("group_name") private String groupName = "";

    public String getGroupName() {
        return groupName;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getActionGroup() {
        return actionGroup;
    }

    public Boolean getInvitedGroup() {
        return invitedGroup;
    }

    @Override
    public String toString() {
        return ""+groupName;
    }
}
