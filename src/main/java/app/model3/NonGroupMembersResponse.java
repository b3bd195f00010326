/*
 * Parses the members array of a reply into NonTeamMember objects; the list is created empty, so a
 * missing key gives an empty list.
 */
package app.model3;

import app.model8.NonTeamMember;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NonGroupMembersResponse {
    @SerializedName("members")
    @Expose
    private ArrayList<NonTeamMember> members = new ArrayList<>();

    public ArrayList<NonTeamMember> getMembers() {
        return members;
    }
}
