/*
 * Holds a project's setup state from JSON. It covers the settings, dates with formatted copies,
 * flags saying which parts are filled in, counts, the launch button state and the outcome of
 * mapping locations. Of all these fields, only the mapping message, the mapping-done flag and the
 * list of unmapped locations have getters.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProjectSetupStatus {
    @Expose @SerializedName("action_review_required") private Boolean actionReviewRequired;
    @Expose @SerializedName("project") private String project;
    @Expose @SerializedName("project_frequency") private String projectFrequency;
    /**
     * Typed as Object, so Gson keeps whatever JSON value arrives in generic form.
     */
    @Expose @SerializedName("project_frequency_type") private Object projectFrequencyType;
    @Expose @SerializedName("workforce") private String workforce;
    @Expose @SerializedName("description") private String description;
    @Expose @SerializedName("submitted_setting") private ArrayList<Object> submittedSettings = new ArrayList<>();
    @Expose @SerializedName("applicant_setting") private String applicantSetting;
    @Expose @SerializedName("end_date") private String endDate;
    @Expose @SerializedName("formatted_end_date") private String formattedEndDate;
    @Expose @SerializedName("start_date") private String startDate;
    @Expose @SerializedName("formatted_start_date") private String formattedStartDate;
    @Expose @SerializedName("is_end_date") private Boolean isEndDate;
    @Expose @SerializedName("is_start_date") private Boolean isStartDate;
    @Expose @SerializedName("is_description") private Boolean isDescription;
    @Expose @SerializedName("is_frequency") private Boolean isFrequency;
    @Expose @SerializedName("project_status") private String projectStatus;
    /**
     * Unlike ProjectInfo's Integer counts, these keys map to Boolean here, so this payload is
     * expected to carry true or false for them.
     */
    @Expose @SerializedName("location_count") private Boolean locationCount;
    @Expose @SerializedName("work_force_count") private Boolean workForceCount;
    /**
     * The project location and worker counts are numeric Integers, kept apart from the Boolean
     * flags above.
     */
    @Expose @SerializedName("project_location_count") private Integer  projectLocationCount;
    @Expose @SerializedName("workers_count") private Integer  workersCount;
    @Expose @SerializedName("project_form_count") private Boolean projectFormCount;
    @Expose @SerializedName("project_form_name") private String projectFormName;
    @Expose @SerializedName("project_guidelines_len") private Boolean projectGuidelinesLen;
    @Expose @SerializedName("disable_launch_button") private Boolean disableLaunchButton;
    @Expose @SerializedName("complete_mapping_message") private String completeMappingMessage;
    /**
     * A Boolean object, so getMappingDone returns null rather than false when the key is absent.
     */
    @Expose @SerializedName("is_mapping_done") private Boolean mappingDone;
    /**
     * Starts empty, so getUnmappedLocations returns an empty list rather than null when the key is
     * missing.
     */
    @Expose @SerializedName("unmapped_locations") private ArrayList<UnmappedLocation>unmappedLocations = new ArrayList<>();

    public String getCompleteMappingMessage() {
        return completeMappingMessage;
    }

    public Boolean getMappingDone() {
        return mappingDone;
    }

    public ArrayList<UnmappedLocation> getUnmappedLocations() {
        return unmappedLocations;
    }
}
