/*
 * Gson model of a server reply that names a mission, shop and record id; fields are set only by
 * deserialization, and syncFormResponse reads the mission id.
 */
package cc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProjectResponse2 {
    @SerializedName("mission_id")
    @Expose
    private Integer missionId;

    @SerializedName("shop_id")
    @Expose
    private Integer shopId;

    @SerializedName("id")
    @Expose
    private Integer id;

    public Integer getMissionId() {
        return missionId;
    }

    public Integer getShopId() {
        return shopId;
    }

    public Integer getId() {
        return id;
    }
}
