/*
 * Holds a page of members plus a count, both parsed from the reply; the members list starts empty
 * when the key is absent.
 */
package app.model8;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemberList {
    @SerializedName("members")
    @Expose
    private ArrayList<Member> members = new ArrayList<>();

    /**
     * Read from the count key as sent and not computed from members.size().
     */
    @SerializedName("count")
    @Expose
    private Integer count;

    public ArrayList<Member> getMembers() {
        return members;
    }

    public Integer getCount() {
        return count;
    }
}
