/*
 * Collects the search criteria for an audit list request, which Gson writes under snake_case keys,
 * and starts with a one-month date window set by the constructor. Callers fill criteria through
 * the setters and page with setOffset, while getFilterLabels turns the date range into display
 * strings. The unannotated public fields searchText and filterLabels sit next to the request
 * values.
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

public class AuditFilter {

@SerializedName("location")
@Expose
private ArrayList<Integer> location = new ArrayList<>();
@SerializedName("issue_category")
@Expose
private ArrayList<Integer> issueCategory = new ArrayList<>();
@SerializedName("city")
@Expose
private ArrayList<String> city = new ArrayList<>();
public ArrayList<String> getCity() {
return city;
}

@SerializedName("group")
@Expose
private ArrayList<Integer> group = new ArrayList<>();
public ArrayList<String> getStatus() {
return status;
}

public void setStatus(ArrayList<String> status) {
this.status = status;
}

@SerializedName("status")
@Expose
private ArrayList<String> status = new ArrayList<>();


/**
 * The three Boolean flags start null and keep that value until a setter gives them one.
 */
@SerializedName("assigned_to_me")
@Expose
private Boolean assignedToMe;
@SerializedName("reopened")
@Expose
private Boolean reopened;
@SerializedName("unassigned")
@Expose
private Boolean unassigned;

@SerializedName("manager")
@Expose
private ArrayList<String> manager = new ArrayList<>();
@SerializedName("priority")
@Expose
private String priority;
@SerializedName("to_date")
@Expose
private String toDate = "";

/**
 * Field initializers run before this body, so toDate and fromDate are both empty here even though
 * fromDate is declared further down. The range becomes today back to the same day one month
 * earlier, as dd/MM/yyyy, and Calendar.add moves a day-of-month past the end of the earlier month
 * to that month's last day.
 */
public AuditFilter(){
    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    Calendar cal = Calendar.getInstance();
    if(this.toDate.length()==0)
        this.toDate =  dateFormat.format(cal.getTime());
    if(this.fromDate.length()==0) {
        cal.add(Calendar.MONTH, -1);
        this.fromDate = dateFormat.format(cal.getTime());
    }

}


/**
 * Labels come from the dates as they are at the first call; later calls return the same list, so a
 * date changed afterwards shows only once the list is emptied.
 */
public ArrayList<String> getFilterLabels(Context context) {
    if(filterLabels.size()==0){
        filterLabels.add(context.getString(R.string.from_text)+ fromDate);
        filterLabels.add(context.getString(R.string.to_text)+toDate);
    }
    return filterLabels;
}



public ArrayList<String> filterLabels = new ArrayList<>();

public String searchText = "";
public String getFromDate() {
return fromDate;
}

public void setFromDate(String fromDate) {
this.fromDate = fromDate;
}

@SerializedName("from_date")
@Expose
private String fromDate = "";
/**
 * limit is sent as 25, and this class has no setter for it; offset stays null until setOffset.
 */
@SerializedName("limit")
@Expose
private Integer limit = 25;
@SerializedName("offset")
@Expose
private Integer offset;

public String getSearchText() {
return searchText;
}

public void setSearchText(String searchText) {
this.searchText = searchText;
}

@SerializedName("search_keyword")
@Expose
private String searchKeyword;

public ArrayList<Integer> getGroup() {
return group;
}

public ArrayList<Integer> getIssueCategory() {
return issueCategory;
}

public ArrayList<Integer> getLocation() {
return location;
}

public String getPriority() {
return priority;
}

public String getToDate() {
return toDate;
}



public void setAssignedToMe(Boolean assignedToMe) {
this.assignedToMe = assignedToMe;
}



public void setOffset(Integer offset) {
this.offset = offset;
}



public void setPriority(String priority) {
this.priority = priority;
}

public void setSearchKeyword(String searchKeyword) {
this.searchKeyword = searchKeyword;
}



public void setToDate(String toDate) {
this.toDate = toDate;
}


public void setUnassigned(Boolean unassigned) {
this.unassigned = unassigned;
}
}
