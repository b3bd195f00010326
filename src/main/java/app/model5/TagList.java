/*
 * Reads tagged entries as Tag objects and untagged ones as Mission objects, plus a show_tags flag.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import models.task.Mission;

public class TagList {

    @SerializedName("show_tags")
    @Expose
    private Boolean showTags;

    /**
     * Both lists start empty, so their getters return lists when the keys are absent. showTags has
     * no getter and stays null if missing.
     */
    @SerializedName("final_tagged_list")
    @Expose
    private ArrayList<Tag> finalTaggedList = new ArrayList<>();

    @SerializedName("final_untagged_list")
    @Expose
    private ArrayList<Mission> finalUntaggedList = new ArrayList<>();

    public ArrayList<Tag> getFinalTaggedList() {
        return finalTaggedList;
    }

    public ArrayList<Mission> getFinalUntaggedList() {
        return finalUntaggedList;
    }
}
