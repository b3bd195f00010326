/*
 * Reads a tag's name and id from JSON; each is null when its key is missing.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tag {

    @SerializedName("tag_name")
    @Expose
    private String tagName;
    @SerializedName("tag_id")
    @Expose
    private Integer tagId;

    public Integer getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }
}
