/*
 * Wraps an audit response whose details, media and activity sections Gson fills from JSON; only
 * the media and the activity list have getters.
 */
package app.model5;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import data.Details;
import data.Media;

public class AuditDetail {

@SerializedName("details")
@Expose
private Details details;
@SerializedName("media")
@Expose
private Media media;
@SerializedName("activity")
@Expose
private ArrayList<ActivityLog> activities = new ArrayList<>();
public ArrayList<ActivityLog> getActivities() {
return activities;
}

public Media getMedia() {
return media;
}
}
