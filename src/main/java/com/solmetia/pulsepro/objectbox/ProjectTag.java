/*
 * A stored project tag with its name, tag id, owning user and sync flag.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.annotation.Entity;

@Entity
public class ProjectTag {
    public long id;
    public String tag_name;
    public int tag_id;
    public int user_id;
    public Boolean synced;
}
