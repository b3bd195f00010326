/*
 * Gson model for a project's settings: feature switches, the meta question payload, and lists of
 * action groups, locations, users, designations, countries and custom fields. Lists start empty
 * for keys missing from the JSON, while each Boolean and the payload stay null when absent, so
 * callers need null checks before unboxing. Setters replace whole lists by reference, and some
 * values are reachable through two getter names that share one field.
 */
package app.model;

import app.api.LocationItem;
import app.api.NamedItem;
import app.model2.FormPayload;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProjectSettings {
    @SerializedName("meta_question")
    @Expose
    private FormPayload metaQuestion;

    @SerializedName("camera_only")
    @Expose
    private Boolean cameraOnly;

    @SerializedName("document_upload_enabled")
    @Expose
    private Boolean documentUploadEnabled;

    @SerializedName("report_preview_show")
    @Expose
    private Boolean reportPreviewShow;

    @SerializedName("geo_fencing_enabled")
    @Expose
    private Boolean geoFencingEnabled;

    /**
     * The action_groups key, replaced as a whole by setGroups.
     */
    @SerializedName("action_groups")
    @Expose
    private ArrayList<AssigneeGroup> actionGroups = new ArrayList<>();

    /**
     * The locations key; setLocations puts the caller's own list instance here rather than a copy.
     */
    @SerializedName("locations")
    @Expose
    private ArrayList<LocationItem> locations = new ArrayList<>();

    @SerializedName("users")
    @Expose
    private ArrayList<NamedItem> users = new ArrayList<>();

    @SerializedName("designations")
    @Expose
    private ArrayList<NamedItem> designations = new ArrayList<>();



    /**
     * The countries key; getCountries and getTaggedItems return this same list, so changes through
     * either are seen by both.
     */
    @SerializedName("countries")
    @Expose
    private ArrayList<TaggedItem> countries = new ArrayList<>();

    /**
     * The custom_fields key fills this field; getFormFields, getQuestions and setCustomFields all
     * work on it.
     */
    @SerializedName("custom_fields")
    @Expose
    private ArrayList<Question> questions = new ArrayList<>();




    /**
     * The field_flags key, read back through isLocked and written through setFieldFlags.
     */
    @SerializedName("field_flags")
    @Expose
    private Boolean fieldFlags;


    @SerializedName("smart_forming_conditions_enabled")
    @Expose
    private Boolean smartFormingConditionsEnabled;


    /**
     * Kept as the raw string from the teams key, with no parsing here; only a setter touches it in
     * this class.
     */
    @SerializedName("teams")
    @Expose
    private String teams;

    public FormPayload getMetaQuestion() {
        return metaQuestion;
    }

    public Boolean isCameraOnly() {
        return cameraOnly;
    }

    public void setCameraOnly(Boolean cameraOnly) {
        this.cameraOnly = cameraOnly;
    }

    public Boolean isDocumentUploadEnabled() {
        return documentUploadEnabled;
    }

    public void setDocumentUploadEnabled(Boolean documentUploadEnabled) {
        this.documentUploadEnabled = documentUploadEnabled;
    }

    public Boolean isReportPreviewShow() {
        return reportPreviewShow;
    }

    public void setReportPreviewShow(Boolean reportPreviewShow) {
        this.reportPreviewShow = reportPreviewShow;
    }

    public Boolean isGeoFencingEnabled() {
        return geoFencingEnabled;
    }

    public ArrayList<AssigneeGroup> getActionGroups() {
        return actionGroups;
    }

    public ArrayList<LocationItem> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<LocationItem> locations) {
        this.locations = locations;
    }

    public ArrayList<NamedItem> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<NamedItem> users) {
        this.users = users;
    }

    public ArrayList<NamedItem> getDesignations() {
        return designations;
    }

    public Boolean isLocked() {
        return fieldFlags;
    }

    public ArrayList<Question> getFormFields() {
        return questions;
    }

    public ArrayList<TaggedItem> getCountries() {
        return countries;
    }

    public void setCountries(ArrayList<TaggedItem> countries) {
        this.countries = countries;
    }

    /**
     * Takes a raw list and stores it without checking element types, so a list holding anything
     * other than Question objects fails only later, when an element is read as a Question.
     */
    public void setCustomFields(ArrayList customFields) {
        this.questions = customFields;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public ArrayList<TaggedItem> getTaggedItems() {
        return countries;
    }

    public void setFieldFlags(Boolean fieldFlags) {
        this.fieldFlags = fieldFlags;
    }

    /**
     * Replaces the payload read from meta_question, which getMetaQuestion then returns.
     */
    public void setMeta(FormPayload meta) {
        this.metaQuestion = meta;
    }

    public void setSmartFormingConditionsEnabled(Boolean smartFormingConditionsEnabled) {
        this.smartFormingConditionsEnabled = smartFormingConditionsEnabled;
    }

    public void setGroups(ArrayList<AssigneeGroup> groups) {
        this.actionGroups = groups;
    }

    public void setTeams(String teams) {
        this.teams = teams;
    }
}
