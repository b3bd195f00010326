/*
 * Holds setup progress flags read from JSON, each a boxed Boolean returned as is by its getter, so
 * a key missing from the reply gives null and unboxing it in a condition throws
 * NullPointerException.
 */
package models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorkflowStatus {
    @SerializedName("all_done")
    @Expose
    private Boolean allDone;

    @SerializedName("hidden")
    @Expose
    private Boolean hidden;

    @SerializedName("has_users")
    @Expose
    private Boolean hasUsers;

    /**
     * The key is singular "has_template" while the field and getter use the plural.
     */
    @SerializedName("has_template")
    @Expose
    private Boolean hasTemplates;

    @SerializedName("has_sites")
    @Expose
    private Boolean sitesDone;

    /**
     * Filled from "has_filled_sample_inspection"; isSurveyDone returns this value.
     */
    @SerializedName("has_filled_sample_inspection")
    @Expose
    private Boolean surveyDone;

    @SerializedName("has_filled_reports")
    @Expose
    private Boolean reportDone;

    public Boolean isAllDone() {
        return allDone;
    }

    public Boolean isHidden() {
        return hidden;
    }

    public Boolean isSitesDone() {
        return sitesDone;
    }

    public Boolean isSurveyDone() {
        return surveyDone;
    }

    public Boolean isReportDone() {
        return reportDone;
    }

    public Boolean hasUsers() {
        return hasUsers;
    }

    public Boolean hasTemplates() {
        return hasTemplates;
    }
}
