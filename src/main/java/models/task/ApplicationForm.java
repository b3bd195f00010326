/*
 * Carries the state of a form submission between JSON and the app: Gson fills it from a response,
 * and the setters let callers adjust flags, metadata and mail content. The no-argument constructor
 * seeds defaults. Gson builds objects through that constructor when one exists, so any key missing
 * from the JSON keeps its default rather than becoming null.
 */
package models.task;

import api.MailBatch;
import app.model2.FormPayload;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ApplicationForm {
    @Expose
    @SerializedName("action")
    private String action;

    @Expose
    @SerializedName("audit_date")
    private String auditDate;

    @Expose
    @SerializedName("checkin_done")
    private Boolean checkinDone;

    @Expose
    @SerializedName("geo_fencing_enabled")
    private Boolean geoFencingEnabled;

    @Expose
    @SerializedName("form_response_id")
    private Integer formResponseId;

    @Expose
    @SerializedName("meta")
    private FormPayload meta;

    @Expose
    @SerializedName("is_camera_only")
    private Boolean cameraOnly;

    @Expose
    @SerializedName("mail_content")
    private MailBatch mailContent;

    /**
     * This key and the next two are camelCase on the wire, unlike the snake_case keys above, so a
     * rename must keep the exact strings.
     */
    @Expose
    @SerializedName("reportPreviewShow")
    private Boolean reportPreviewShow;

    @Expose
    @SerializedName("isSmartFormingConditionsEnabled")
    private Boolean smartFormingConditionsEnabled;

    @Expose
    @SerializedName("isDocumentUploadEnabled")
    private Boolean documentUploadEnabled;

    /**
     * auditDate, formResponseId, meta and smartFormingConditionsEnabled get no default here, so
     * their getters can return null, and callers unboxing a Boolean must check first.
     */
    public ApplicationForm() {
        // action starts as "submit" and changes only through setAction or a matching key in the
        // JSON.
        action = "submit";
        checkinDone = false;
        cameraOnly = false;
        geoFencingEnabled = false;
        reportPreviewShow = true;
        documentUploadEnabled = true;
    }

    public String getAuditDate() {
        return auditDate;
    }

    public Boolean getCheckinDone() {
        return checkinDone;
    }

    public Integer getFormResponseId() {
        return formResponseId;
    }

    public Boolean getGeoFencingEnabled() {
        return geoFencingEnabled;
    }

    public Boolean getCameraOnly() {
        return cameraOnly;
    }

    public Boolean getDocumentUploadEnabled() {
        return documentUploadEnabled;
    }

    public Boolean getSmartFormingConditionsEnabled() {
        return smartFormingConditionsEnabled;
    }

    public FormPayload getMeta() {
        return meta;
    }

    public Boolean getReportPreviewShow() {
        return reportPreviewShow;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCheckinDone(Boolean checkinDone) {
        this.checkinDone = checkinDone;
    }

    public void setGeoFencingEnabled(Boolean geoFencingEnabled) {
        this.geoFencingEnabled = geoFencingEnabled;
    }

    public void setCameraOnly(Boolean cameraOnly) {
        this.cameraOnly = cameraOnly;
    }

    public void setDocumentUploadEnabled(Boolean documentUploadEnabled) {
        this.documentUploadEnabled = documentUploadEnabled;
    }

    public void setMailContent(MailBatch mailContent) {
        this.mailContent = mailContent;
    }

    public void setMeta(FormPayload meta) {
        this.meta = meta;
    }

    public void setReportPreviewShow(Boolean reportPreviewShow) {
        this.reportPreviewShow = reportPreviewShow;
    }
}
