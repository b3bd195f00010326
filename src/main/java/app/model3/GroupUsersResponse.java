/*
 * Gson wrapper reading a members array into GroupMember items; the list is empty when the key is
 * missing.
 */
package app.model3;

import app.model8.GroupMember;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupUsersResponse {
    @SerializedName("members")
    @Expose
    private ArrayList<GroupMember> members = new ArrayList<>();

    public ArrayList<GroupMember> getMembers() {
        return members;
    }
}
