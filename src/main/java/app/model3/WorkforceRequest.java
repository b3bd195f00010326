/*
 * Request body that sets a workforce's visibility, approval type and member ids, each written only
 * through its setter.
 */
package app.model3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WorkforceRequest {
    @SerializedName("visibility")
    @Expose
    private String visibility;

    @SerializedName("approval_type")
    @Expose
    private String approvalType;

    /**
     * Starts empty, so if setMemberIds is never called the body still carries member_ids as an
     * empty array; setting null drops the key under Gson defaults.
     */
    @SerializedName("member_ids")
    @Expose
    private ArrayList<String> memberIds = new ArrayList<>();

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setApprovalType(String approvalType) {
        this.approvalType = approvalType;
    }

    public void setMemberIds(ArrayList<String> memberIds) {
        this.memberIds = memberIds;
    }
}
