/*
 * Collects report filters and writes them to JSON through Gson keys: date range, form, location,
 * project, section, checklist and city ids, region, hierarchy level, worker and shop status.
 * initDefaultDates sets the range from one month back up to today, filling the dd/MM/yyyy strings,
 * the day/month/year parts of both ends and a GMT timestamp. The label methods turn fromDate and
 * toDate into display strings with Android string resources and cache them in filterLabels, so the
 * dates must be set before they first run. Project, section and checklist names sit beside the ids
 * in public fields.
 */
package app.model5;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solmetia.pulsepro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ReportFilter {

    @SerializedName("fromDate")
    @Expose
    private String fromDate;

    @SerializedName("toDate")
    @Expose
    private String  toDate;

    @SerializedName("form_id")
    @Expose
    private Integer  formId;

    @SerializedName("location_wise_data")
    @Expose
    private Boolean  locationWiseData;

    /**
     * locationId and the string filters below start as the empty string, so an unset one is sent
     * as an empty value rather than left out.
     */
    @SerializedName("locationId")
    @Expose
    private String  locationId ="";

    @SerializedName("month_filter")
    @Expose
    private Boolean  monthFilter =Boolean.FALSE;


    /**
     * The checklist key carries this text, set through setChecklist, while the numeric ids go
     * under checklistIds.
     */
    @SerializedName("checklist")
    @Expose
    private String  checklistText ="";

    @SerializedName("shop_status")
    @Expose
    private String  shopStatus ="";

    @SerializedName("worker")
    @Expose
    private String  worker = "";

    /**
     * Initialized from monthFilter, which is already false at this point, so it also starts false.
     */
    @SerializedName("section_wise_chart_button_show")
    @Expose
    private Boolean sectionWiseChartButtonShow =monthFilter;


    /**
     * The id lists start empty, so untouched ones serialize as empty arrays. Their setters store
     * the caller's own list object rather than a copy.
     */
    @SerializedName("projectIds")
    @Expose
    private ArrayList<Integer> projectIds = new ArrayList<>();

    @SerializedName("projectLocationIds")
    @Expose
    private ArrayList<Integer> projectLocationIds = new ArrayList<>();

    @SerializedName("sectionIds")
    @Expose
    private ArrayList<Integer> sectionIds = new ArrayList<>();


    @SerializedName("checklistIds")
    @Expose
    private ArrayList<Integer> checklistIds = new ArrayList<>();
    @SerializedName("checklistIdsSection")
    @Expose
    private ArrayList<Integer> checklistIdsSection = new ArrayList<>();

    @SerializedName("cityIds")
    @Expose
    private ArrayList<String> cityIds = new ArrayList<>();

    /**
     * These Integer fields have no default: until set they are null and, by Gson's default,
     * omitted.
     */
    @SerializedName("region_id")
    @Expose
    private Integer regionId ;

    @SerializedName("hierarchy_level")
    @Expose
    private Integer hierarchyLevel;

    @SerializedName("project_id")
    @Expose
    private Integer  projectId ;

    /**
     * The start of the range, stored with a 1-based month by initDefaultDates.
     */
    @SerializedName("month")
    @Expose
    private Integer  month ;
    @SerializedName("year")
    @Expose
    private Integer  year ;
    @SerializedName("day")
    @Expose
    private Integer  day;



    /**
     * The end of the range, also stored with a 1-based month.
     */
    @SerializedName("monthTo")
    @Expose
    private Integer  monthTo ;
    @SerializedName("yearTo")
    @Expose
    private Integer  yearTo ;

    @SerializedName("dayTo")
    @Expose
    private Integer  dayTo;

    /**
     * Timestamp of the moment initDefaultDates ran, formatted in GMT.
     */
    @SerializedName("now")
    @Expose
    private String  now;

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setWorker(String worker) {
        this.worker = worker;
    }

    public ArrayList<Integer> getChecklistIds() {
        return checklistIds;
    }

    public ArrayList<String> getCityIds() {
        return cityIds;
    }



    public  ArrayList<String> filterLabels =new ArrayList<>();


    /**
     * Builds the From and To labels only when the cache is empty. A later change to fromDate or
     * toDate therefore shows only after the list is cleared, and a null date appears as the text
     * null after its label.
     */
    public ArrayList<String> getFilterLabels(Context context) {
        if(filterLabels.size()==0) {
            filterLabels.add(context.getString(R.string.from_text) + fromDate);
            filterLabels.add(context.getString(R.string.to_text) + toDate);
        }

        return filterLabels;
    }

    /**
     * Returns every label after the first two; for example, four cached labels give the last two.
     * clone makes a shallow copy, so the removals leave filterLabels intact. The first two entries
     * must be the date labels: a cache holding exactly one entry makes the second remove throw
     * IndexOutOfBoundsException.
     */
    public ArrayList<String> getRemainingFilterLabels(Context context) {
        if(filterLabels.size()==0) {
            filterLabels.add(context.getString(R.string.from_text) + fromDate);
            filterLabels.add(context.getString(R.string.to_text) + toDate);
        }
        ArrayList<String> remaining =(ArrayList<String>)filterLabels.clone();
        remaining.remove(0);
        remaining.remove(0);
        return remaining;
    }

    public String getFromDate() {
        return fromDate;
    }

    /**
     * Display names kept next to the ids; they carry no Gson annotations and default to the empty
     * string.
     */
    public String projectName ="";

    public String sectionName ="";

    public String checklistName ="";

    public String getProjectName() {
        return projectName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public ArrayList<Integer> getProjectIds() {
        return projectIds;
    }

    public ArrayList<Integer> getProjectLocationIds() {
        return projectLocationIds;
    }

    public String getChecklistName() {
        return checklistName;
    }

    public String getToDate() {
        return toDate;
    }

    /**
     * Sets the free-text value sent under the checklist key, not the checklist ids.
     */
    public void setChecklist(String checklist) {
        this.checklistText = checklist;
    }

    public void setChecklistIds(ArrayList<Integer> checklistIds) {
        this.checklistIds = checklistIds;
    }
    public void setChecklistIdsSection(ArrayList<Integer> checklistIdsSection) {
        this.checklistIdsSection = checklistIdsSection;
    }

    public void setCityIds(ArrayList<String> cityIds) {
        this.cityIds = cityIds;
    }

    /**
     * Fills the end of the range from today, then steps the same Calendar back one month for the
     * start. Calendar.MONTH is zero-based, hence the +1: the fourth month reads as 3 and is stored
     * as 4.
     */
    public void initDefaultDates() {

        Calendar calendar = Calendar.getInstance();
        yearTo = calendar.get(Calendar.YEAR);
        monthTo = calendar.get(Calendar.MONTH)+1;
        dayTo = calendar.get(Calendar.DAY_OF_MONTH);

        // now uses the GMT zone with a literal Z, while toDate and fromDate use the device's
        // default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        now =sdf.format(new Date());
        sdf = new SimpleDateFormat("dd/MM/yyyy");
        // toDate has to be formatted before the calendar shifts below; formatted after, it would
        // hold the start date instead.
        toDate =sdf.format(calendar.getTime());


    // Going back one month clamps the day when needed: day 31 becomes 30 if the prior month has 30
    // days. The first month rolls back to the twelfth month of the year before, lowering year by
    // one.
    calendar.add(Calendar.MONTH, -1);


        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH)+1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        sdf = new SimpleDateFormat("dd/MM/yyyy");
        fromDate =sdf.format(calendar.getTime());

    }

    public void setFormId(Integer formId) {
        this.formId = formId;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLocationWiseData(Boolean locationWiseData) {
        this.locationWiseData = locationWiseData;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    /**
     * Stores the caller's list itself; passing null makes Gson omit projectIds by default.
     */
    public void setProjectIds(ArrayList<Integer> projectIds) {
        this.projectIds = projectIds;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public void setHierarchyLevel(Integer hierarchyLevel) {
        this.hierarchyLevel = hierarchyLevel;
    }

    public void setChecklistName(String checklistName) {
        this.checklistName = checklistName;
    }
}
