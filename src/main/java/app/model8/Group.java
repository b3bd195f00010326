/*
 * Describes one group as parsed from JSON: its name, creator, member count, editable flag and
 * numeric id, all exposed read-only.
 */
package app.model8;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Group {
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("created_by")
    @Expose
    private String createdBy;

    /**
     * The count arrives as a string, so callers must parse it before doing arithmetic with it.
     */
    @SerializedName("user_count")
    @Expose
    private String userCount;

    @SerializedName("editable")
    @Expose
    private Boolean editable;

    @SerializedName("id")
    @Expose
    private Integer id;

    public String getName() {
        return name;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getUserCount() {
        return userCount;
    }

    /**
     * Returns the boxed flag, which is null when the reply omits editable, so unboxing it in a
     * condition would throw.
     */
    public Boolean isEditable() {
        return editable;
    }

    public Integer getId() {
        return id;
    }
}
