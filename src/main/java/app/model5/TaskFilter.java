/*
 * Collects the search criteria for a task list request, which Gson writes under snake_case keys,
 * and starts with a one-month date window set in the constructor. Callers fill the lists and flags
 * through setters and page with setOffset, and getFilterLabels turns the date range into display
 * strings. Unlike AuditFilter, status is a single string and priority starts empty rather than
 * null; the unannotated public fields are held next to the request values.
 */
package app.model5;

import android.content.Context;

import com.solmetia.pulsepro.R;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TaskFilter {

@SerializedName("location")
@Expose
private ArrayList<Integer> location = new ArrayList<>();
@SerializedName("city")
@Expose
private ArrayList<String> city = new ArrayList<>();
public ArrayList<String> getCity() {
return city;
}

@SerializedName("project")
@Expose
private ArrayList<Integer> project = new ArrayList<>();

public void setStatus(String status) {
this.status = status;
}

@SerializedName("status")
@Expose
private String status;


@SerializedName("assigned_to_me")
@Expose
private Boolean assignedToMe;
@SerializedName("section_list")
@Expose
private ArrayList<Integer> sectionList = new ArrayList<>();
@SerializedName("unassigned")
@Expose
private Boolean unassigned = false;

public ArrayList<Integer> getTeamIds() {
return teamIds;
}

public void setTeamIds(ArrayList<Integer> teamIds) {
this.teamIds = teamIds;
}

@Expose
private ArrayList<Integer> teamIds = new ArrayList<>();
@SerializedName("designation")
@Expose
private ArrayList<Integer> designation = new ArrayList<>();
@SerializedName("manager")
@Expose
private ArrayList<Integer> manager = new ArrayList<>();
/**
 * checklist starts null until setChecklist, whereas unassigned above starts false, so that flag
 * has a value even if no setter is called.
 */
@SerializedName("checklist")
@Expose
private Integer checklist = null;
@SerializedName("priority")
@Expose
private String priority = "";
@SerializedName("to_date")
@Expose
private String toDate = "";

/**
 * All field initializers, fromDate's included, have already run, so both dates are empty at this
 * point. toDate becomes today and fromDate the same day one month back, both as dd/MM/yyyy, with
 * the day clamped to the earlier month's length.
 */
public TaskFilter(){
    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    Calendar cal = Calendar.getInstance();
    if(this.toDate.length()==0)
    this.toDate =  dateFormat.format(cal.getTime());
    if(this.fromDate.length()==0) {
        cal.add(Calendar.MONTH, -1);
        this.fromDate = dateFormat.format(cal.getTime());
    }

}

public Integer getChecklist() {
return checklist;
}

public ArrayList<Integer> getDesignation() {
return designation;
}

/**
 * Built once from the dates current at the first call; the same list comes back afterwards, so
 * setFromDate or setToDate calls made later do not change it unless the list is cleared.
 */
public ArrayList<String> getFilterLabels( Context context) {
    if(filterLabels.size()==0){
        filterLabels.add(context.getString(R.string.from_text) + fromDate);
        filterLabels.add(context.getString(R.string.to_text)+toDate);
    }
return filterLabels;
}

public String getFromDate() {
return fromDate;
}

public ArrayList<Integer> getLocation() {
return location;
}

public String getPriority() {
return priority;
}



/**
 * These public fields carry no Gson annotations, unlike the keyed request fields.
 */
public ArrayList<String> filterLabels = new ArrayList<>();
public String referenceId = "";
public String searchText = "";
public String ownerName = "";
public String label="";
public ArrayList<Integer> getProject() {
    return project;
}

public Boolean getUnassignedDefault() {
    return isUnassignedDefault;
}

public ArrayList<Integer> getSectionList() {
    return sectionList;
}

public String getOwnerName() {
    return ownerName;
}

@SerializedName("from_date")
@Expose
private String fromDate = "";
/**
 * limit is sent as 25 and has no setter in this class; offset stays null until setOffset gives a
 * page position.
 */
@SerializedName("limit")
@Expose
private Integer limit = 25;
@SerializedName("offset")
@Expose
private Integer offset;

@SerializedName("search_keyword")
@Expose
private String searchKeyword;
public String remarks = "";
public String notes = "";

public String getReferenceId() {
    return referenceId;
}

public String getSearchText() {
    return searchText;
}

@Expose
private Boolean isUnassignedDefault = false;
public void setSearchKeyword(String searchKeyword) {
this.searchKeyword = searchKeyword;
}

public void setSectionList(ArrayList<Integer> sectionList) {
this.sectionList = sectionList;
}



public void setOwnerName(String ownerName) {
this.ownerName = ownerName;
}

public String getToDate() {
return toDate;
}

public void setOffset(Integer offset) {
this.offset = offset;
}

    public void setAssignedToMe(Boolean assignedToMe) {
        this.assignedToMe = assignedToMe;
    }

public void setChecklist(Integer checklist) {
this.checklist = checklist;
}

public void setCity(ArrayList<String> city) {
this.city = city;
}

public void setDesignation(ArrayList<Integer> designation) {
this.designation = designation;
}

public void setFromDate(String fromDate) {
this.fromDate = fromDate;
}

public void setReferenceId(String referenceId) {
this.referenceId = referenceId;
}

public void setUnassignedDefault(Boolean unassignedDefault) {
    isUnassignedDefault = unassignedDefault;
}

public void setPriority(String priority) {
    this.priority = priority;
}

public void setProject(ArrayList<Integer> project) {
    this.project = project;
}

public void setSearchText(String searchText) {
    this.searchText = searchText;

}

public void setToDate(String toDate) {
this.toDate = toDate;
}


public void setUnassigned(Boolean unassigned) {
this.unassigned = unassigned;
}
}
