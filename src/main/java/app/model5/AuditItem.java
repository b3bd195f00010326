/*
 * Holds one audit action item that Gson reads from snake_case JSON, and turns its status into a
 * display label. getStatusLabel combines extendedDeadlineDate, actionStatus and
 * translatedActionStatus with the current time to decide whether to prefix an overdue string; the
 * other fields are plain payload values.
 */
package app.model5;

import android.content.Context;
import android.util.Log;

import com.solmetia.pulsepro.R;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AuditItem {

@SerializedName("id")
@Expose
private Integer id;
@SerializedName("priority")
@Expose
private String priority;
@SerializedName("extended_deadline_date")
@Expose
private String extendedDeadlineDate;

@SerializedName("project_name")
@Expose
private String projectName;

@SerializedName("assignee")
@Expose
private String assignee;

@SerializedName("action_status")
@Expose
private String actionStatus;
@SerializedName("translated_action_status")
@Expose
private String translatedActionStatus;

public String getActionStatus() {
return actionStatus;
}

/**
 * Returns translatedActionStatus, prefixed with the overdue string and a space only when an
 * extended deadline exists, parses, has fully passed, and the action status is not complete. A
 * missing or unparseable deadline gives the plain status.
 */
public String getStatusLabel(Context context) {
// English locale is used, so parsing "MMM dd, yyyy" matches the server's English month names.
DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
try {

    if(extendedDeadlineDate!=null) {
        Log.d("ADebugTag", "Value: " + dateFormat.format(new Date()));
        Date deadline = dateFormat.parse(extendedDeadlineDate);
        long deadlineMillis = deadline.getTime();
        Date now = new Date();
        // The parsed deadline is local midnight of that day, and 86,400,000 ms fits in int
        // arithmetic. Comparing against now minus one day means at 23:00 on the deadline day the
        // item is not yet overdue, but just after the following midnight it is.
        long oneDayAgoMillis = now.getTime() - (24 * 60 * 60 * 1000);
        // The comparison ignores case, so complete, Complete or COMPLETE all suppress the overdue
        // prefix.
        if (deadlineMillis < oneDayAgoMillis && !(actionStatus.toLowerCase().equalsIgnoreCase("complete"))) {
            Log.d("ADebugTag", "Value: printing overdue");
            return context.getString(R.string.overdue) + " " + translatedActionStatus;
        }
    }
} catch (ParseException e) {
    e.printStackTrace();
}
    Log.d("ADebugTag", "Value: not printing overdue");
return translatedActionStatus;
}

public String getAssignee() {
return assignee;
}

public String getExtendedDeadlineDate() {
return extendedDeadlineDate;
}

public Integer getId() {
return id;
}

@SerializedName("location")
@Expose
private String location;
public String getLocation() {
return location;
}

public String getPriority() {
return priority;
}


public String getProjectName() {
return projectName;
}


@SerializedName("title")
@Expose
private String title;
@SerializedName("delayed_by")
@Expose
private String delayedBy;
@SerializedName("description")
@Expose
private String description;

@SerializedName("group_name")
@Expose
private String groupName;
@SerializedName("translated_priority")
@Expose
private String translatedPriority;
@SerializedName("action_comment")
@Expose
private Object actionComment;
@SerializedName("deadline_date")
@Expose
private String deadlineDate;
@SerializedName("pdf_file_path")
@Expose
private String pdfFilePath;
@SerializedName("updated_by")
@Expose
private String updatedBy;
@SerializedName("updated_at")
@Expose
private String updatedAt;
@SerializedName("date_of_audit")
@Expose
private String dateOfAudit;



public String getTitle() {
return title;
}

public String getTranslatedActionStatus() {
return translatedActionStatus;
}

}
