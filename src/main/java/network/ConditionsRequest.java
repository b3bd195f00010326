/*
 * Request body built entirely through setters: three ids and three LocationQuestions values, each
 * sent under its own key. The same type fills "custom_fields_response", "location_questions" and
 * "custom_fields", so the setter a caller picks decides which key carries the data; there are no
 * getters.
 */
package network;

import app.model.LocationQuestions;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConditionsRequest {
    @SerializedName("project_id")
    @Expose
    private Integer projectId;

    /**
     * Separate from customFields below although both hold LocationQuestions; setting one leaves
     * the other unchanged.
     */
    @SerializedName("custom_fields_response")
    @Expose
    private LocationQuestions customFieldsResponse;

    @SerializedName("location_questions")
    @Expose
    private LocationQuestions locationQuestions;

    @SerializedName("shop_id")
    @Expose
    private Integer shopId;

    @SerializedName("mission_id")
    @Expose
    private Integer missionId;

    @SerializedName("custom_fields")
    @Expose
    private LocationQuestions customFields;

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public void setCustomFieldsResponse(LocationQuestions customFieldsResponse) {
        this.customFieldsResponse = customFieldsResponse;
    }

    public void setLocationQuestions(LocationQuestions locationQuestions) {
        this.locationQuestions = locationQuestions;
    }

    public void setShopId(Integer shopId) {
        this.shopId = shopId;
    }

    public void setMissionId(Integer missionId) {
        this.missionId = missionId;
    }

    public void setCustomFields(LocationQuestions customFields) {
        this.customFields = customFields;
    }
}
