/*
 * Reads a list of missions as ShopApplication entries from JSON, along with a total count and the
 * isDeleteIncompleteTaskEnable flag.
 */
package app.model5;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MissionList {


    /**
     * The flag defaults to false and the missions list to empty, so both getters return non-null
     * values when their keys are absent.
     */
    @SerializedName("isDeleteIncompleteTaskEnable")
    @Expose
    private Boolean deleteIncompleteTaskEnable =Boolean.FALSE;

    @SerializedName("total_count")
    @Expose
    private Integer totalCount;
    @SerializedName("missions")
    @Expose
    private ArrayList<ShopApplication> missions = new ArrayList<>();

    public Boolean getDeleteIncompleteTaskEnable() {
        return deleteIncompleteTaskEnable;
    }

    public ArrayList<ShopApplication> getMissions() {
        return missions;
    }
}
