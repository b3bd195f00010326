/*
 * Stores one mission's form response locally as an ObjectBox entity, together with its flags,
 * location and sync state.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.annotation.Entity;

import java.util.Date;

@Entity
public class FormResponse {
    public long id;
    /**
     * UploadWorker matches this against MissionImages.mission_id and sends it as shop_id or
     * sample_inspection_id.
     */
    public int mission_id;
    public int location_id;
    public int sample_inspection_id;
    public int user_id;
    public String meta;
    public String project_name;
    public String application_status;
    public String apply_date;
    public String shop_title;
    public String shop_logo;
    public int project_id;
    public String instructions;
    public String actionGroupResponse;
    public String customFieldsResponse;
    public String tagMappingResponse;
    public Date synced_at;
    public Date updated_at;
    public boolean show_mail_popup;
    public boolean is_open_task=false;
    /**
     * Makes UploadWorker use the sample-inspection upload endpoint.
     */
    public boolean is_sample_inspection=false;
    public boolean is_submit=false;
    public boolean is_offline_checkin=false;
    public boolean is_past_task=false;
    public boolean is_repeated_inspection=false;
    public double latitude;
    public double longitude;
    /**
     * Defaults to true; UploadWorker uploads attachments only for rows where this is true.
     */
    public boolean synced = true;
    public boolean offline_submitted=false;
}
