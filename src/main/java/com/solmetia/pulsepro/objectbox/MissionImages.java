/*
 * A locally stored attachment awaiting upload, with its file path, question, mime type, and sync
 * or failure state.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.annotation.Entity;

@Entity
public class MissionImages {
    public long id;
    public int mission_id;
    public int question_id;
    public String local_path;
    public String url;
    public boolean synced;
    public String timestamp;
    public String mimetype;
    public boolean isFailed;
}
