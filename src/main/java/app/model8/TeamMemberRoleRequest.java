/*
 * Request body with a single role key, set through the setter.
 */
package app.model8;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeamMemberRoleRequest {
    @SerializedName("role")
    @Expose
    private String role;

    public void setRole(String role) {
        this.role = role;
    }
}
