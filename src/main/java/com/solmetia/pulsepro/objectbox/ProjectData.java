/*
 * A locally stored project summary; ProjectSyncWorker sets synced to true once the project's
 * settings have been saved.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.annotation.Entity;

@Entity
public class ProjectData {
    public long id;
    public String startDate;
    public String endDate;
    public String shopLogo;
    public String shopContactDetails;
    public String description;
    public String[] tag_id_arr;
    public String projectName;
    public int user_id;
    public int project_id;
    public Boolean isRepeatedInspection=false;
    /**
     * Boxed, so it can be null; a null is left out of the record rather than stored as false.
     */
    public Boolean synced;
    public long syncedTimestamp;
    public String open_task_json;
}
