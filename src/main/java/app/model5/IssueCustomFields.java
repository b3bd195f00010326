/*
 * Wraps the issue_custom_field_meta JSON array, which Gson parses into a list of IssueLocation
 * entries; it stays null if the key is absent.
 */
package app.model5;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IssueCustomFields
{
    @SerializedName("issue_custom_field_meta")
    @Expose
    private List<IssueLocation> customFieldMeta;

    public List<IssueLocation> getCustomFieldMeta()
    {
        return customFieldMeta;
    }
}
