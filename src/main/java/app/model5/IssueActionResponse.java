/*
 * Gson-parsed reply to an issue action; of its message and issue id, only the id has a getter.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IssueActionResponse
{
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("issue_id")
    @Expose
    private Integer issueId;

    public Integer getIssueId()
    {
        return issueId;
    }
}
