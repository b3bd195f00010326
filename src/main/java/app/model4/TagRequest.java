/*
 * Request body for a tag: a name, the project it belongs to, and a list of tag ids.
 */
package app.model4;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TagRequest {
    @Expose @SerializedName("tag_name") private String tagName;
    @Expose @SerializedName("project_id") private Integer projectId;
    /**
     * The id list has no setter here, so it starts empty and stays empty unless Gson fills it,
     * while the name and project id are set through setters.
     */
    @Expose @SerializedName("tag_id_list") private ArrayList<String> tagIdList = new ArrayList<>();

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

}
