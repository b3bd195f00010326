/*
 * Holds a project's synced settings as a JSON string, with the sync time.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.annotation.Entity;

@Entity
public class ProjectMeta {
    public long id;
    public int user_id;
    public int project_id;
    public String meta;
    public long syncedTimestamp;
}
