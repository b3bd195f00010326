/*
 * Form definition sent to the device, holding its sections, optional hard-coded logic and device
 * history. Its methods go through the activity's questionAnswerBox store: one checks for pending
 * answers of a mission, one adds up visible questions across sections, and one passes the
 * hard-coded logic to each section.
 */
package app.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.objectbox.QuestionAnswerEntityInfo;
import logic.HardcodedLogic;

import java.util.ArrayList;

public class FormPayload {
    @Expose
    @SerializedName("device_id")
    private String deviceId;
    @Expose
    @SerializedName("form_sections")
    private ArrayList<FormSection> formSections = new ArrayList<>();

    @Expose
    @SerializedName("has_hardcoded_logic")
    private Boolean hasHardcodedLogic = false;

    @Expose
    @SerializedName("hardcoded_logic")
    private ArrayList<HardcodedLogic> hardcodedLogic = new ArrayList<>();

    @Expose
    @SerializedName("device_history")
    private ArrayList<DeviceInfo> deviceHistory = new ArrayList<>();

    /**
     * True when the mission has no answer record that is both visible and not completed, e.g. 0
     * such records give true and 1 gives false.
     */
    public boolean hasNoPendingRecords(BaseActivity activity, int mission) {
        return activity.questionAnswerBox.query()
                .equal(QuestionAnswerEntityInfo.missionIdProperty, mission)
                .equal(QuestionAnswerEntityInfo.visibilityProperty, true)
                .equal(QuestionAnswerEntityInfo.isCompletedProperty, false).build()
                .count() == 0L;
    }

    public ArrayList<DeviceInfo> getDeviceHistory() {
        return deviceHistory;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ArrayList<FormSection> getFormSections() {
        return formSections;
    }

    public ArrayList<HardcodedLogic> getHardcodedLogic() {
        return hardcodedLogic;
    }

    public Boolean getHasHardcodedLogic() {
        return hasHardcodedLogic;
    }

    public int countSectionItems(BaseActivity activity, int mission) {
        int sectionCount = 0;
        for (FormSection formSection : formSections) {
            // Each section is given this payload as well, so its count can use the payload's data.
            sectionCount = sectionCount + formSection.countVisibleQuestions(this, activity, mission);
        }
        return sectionCount;
    }

    public void applyToSections(BaseActivity activity, int mission) {
        for (FormSection section : formSections) {
            // Sections are processed in list order, each with the same hardcodedLogic list.
            section.apply_option_fills(activity, mission, this.getHardcodedLogic());
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
