/*
 * Shows completion rates of scheduled checklists in a table for a date window, and lets the user
 * drill from checklists into one checklist's sites and then into nested regions, and back out
 * again. Each level is fetched through baseActivity.apiService using the shared filterParams
 * object; the loaders set formId and regionId and add the form id to projectIds only while a call
 * is in flight. One of three render methods then rebuilds tl_scheduled from the response.
 * selectedSiteId and navigationStack record the drill path, so the back button can reload the
 * level above. The arrow icons shift the window by its own length, the filter icon sends
 * filterParams as JSON to DashboardFilterActivity, and a row's more icon opens
 * CRScheduleTrendActivity with a JSON snapshot of the filter.
 */
package com.solmetia.pulsepro.Dashboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.DashboardFilterActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import model.CompletionResponse;
import model.ScheduleItem;

import app.model5.ReportFilter;

/**
 * Implements View.OnClickListener itself, so the date arrows, the filter icon and the back button
 * all go through one onClick that dispatches on the view id.
 */
public class ScheduleCompletionRateFragment extends Fragment implements View.OnClickListener{
    /**
     * These views are bound by ButterKnife.bind in onCreateView, so they are null before that call
     * and no method that touches them may run earlier.
     */
    @BindView(R.id.tl_scheduled)
    TableLayout tl_scheduled;
    /**
     * Shows the remaining filter labels as chips, and is hidden whenever that label list is empty.
     */
    @BindView(R.id.nc_filter)
    NachoTextView ncFilter;
    @BindView(R.id.btn_back_scheduled)
    Button btn_back_scheduled;

    /**
     * The current date window. onCreateView sets it to the 7 days ending now, onClick shifts it,
     * and onActivityResult replaces it with the dates parsed back from the returned filter.
     */
    Date startDate, endDate;
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd  MMM");
    /**
     * The format for the from/to strings stored in filterParams. onActivityResult parses those
     * strings with this same pattern, so the two must match.
     */
    SimpleDateFormat apiDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private TextView  dateText;
    private BaseActivity baseActivity;
    /**
     * Length of the initial window in days. In milliseconds, 7 * 24 * 60 * 60 * 1000L is
     * 604,800,000, and the L suffix keeps the product in long arithmetic.
     */
    private final int DATE_RANGE=7;
    /**
     * Matched against requestCode in onActivityResult to recognise the result coming back from
     * DashboardFilterActivity.
     */
    private final int filterRequestCode = 102;
    private String siteName;
    /**
     * Non-null once loadSiteDetails has run, and holds that call's formId. loadSchedules resets it
     * to null, which makes the back button do nothing at the top level.
     */
    private Integer selectedSiteId;
    /**
     * Region ids chosen while drilling below a site, in the order they were tapped. The last entry
     * is the region now shown, and the back button pops entries from the end.
     */
    private ArrayList<Integer> navigationStack = new ArrayList<>();

    /**
     * -1 means no sort has been chosen, so rows keep the server's order and no arrow is drawn. All
     * three levels share this value, so a chosen sort carries over when drilling in or out.
     */
    int sortMode = -1;
    /* 0: CheckList : desc
     1: CheckList : asc
     2: Completion : asc
     3: Completion : desc
   */
    ReportFilter filterParams = new ReportFilter();
    public ScheduleCompletionRateFragment(){
        // The from/to dates set here are overwritten in onCreateView before the first request.
        filterParams.initDefaultDates();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_schedule_completion_rate, container, false);
        // The host must be a BaseActivity, or this cast throws ClassCastException. Its apiService
        // and progress dialog are used by every loader.
        baseActivity = (BaseActivity) getActivity();
        ButterKnife.bind(this,view);
        ncFilter.setText(filterParams.getRemainingFilterLabels(getContext()));
        // The chip row is shown only when getRemainingFilterLabels returns at least one label.
        if(filterParams.getRemainingFilterLabels(getContext()).size()>0){
            ncFilter.setVisibility(View.VISIBLE);
        }else{
            ncFilter.setVisibility(View.GONE);
        }

        dateText=view.findViewById(R.id.tv_date);
        endDate = new Date();
        // For example, if now is the 10th, startDate becomes the 3rd at the same time of day. The
        // window is reset this way every time the view is recreated.
        startDate = new Date(endDate.getTime()-(DATE_RANGE * 24 * 60 * 60 * 1000L));
        filterParams.setFromDate(apiDateFormat.format(startDate));
        filterParams.setToDate(apiDateFormat.format(endDate));

        dateText.setText(displayDateFormat.format(startDate)+" - "+displayDateFormat.format(endDate));
        view.findViewById(R.id.iv_add_time).setOnClickListener(this);
        view.findViewById(R.id.iv_reduce_time).setOnClickListener(this);
        view.findViewById(R.id.iv_filter).setOnClickListener(this);
        btn_back_scheduled.setOnClickListener(this);

        // Every view creation reloads from the checklist level, so any drill path from before is
        // dropped.
        loadSchedules();

        return view;
    }
    /**
     * Reloads the checklist level. formId and regionId are cleared so this request is not limited
     * to a form or region chosen on a lower level.
     */
    private void loadSchedules(){
        // The back button is hidden here and shown by renderChildList and renderSiteList. Clearing
        // the stack and selectedSiteId makes this the root of the drill path.
        btn_back_scheduled.setVisibility(View.GONE);
        navigationStack.clear();
        selectedSiteId = null;
        baseActivity.showProgressDialog();
        filterParams.setFormId(null);
        filterParams.setRegionId(null);
        baseActivity.apiService.getCompletionRateForScheduledTasks(filterParams).enqueue(new Callback<ArrayList<ScheduleItem>>() {
            @Override
            public void onFailure(Call<ArrayList<ScheduleItem>> call, Throwable t) {
                t.printStackTrace();
                // A failure only logs the error and closes the dialog, so the table keeps whatever
                // it showed before.
                baseActivity.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ArrayList<ScheduleItem>> call, Response<ArrayList<ScheduleItem>> response) {
                baseActivity.dismissProgressDialog();
                // A non-successful HTTP response draws nothing, and the previous rows stay on
                // screen.
                if(response.isSuccessful()){
                    renderTopLevel(response.body());
                }
            }
        });
    }
    /**
     * Loads the regions under districtId for form formId. formId is added to projectIds only for
     * this request and removed when the call finishes. remove(Object) is used because formId is
     * an Integer, so it drops one matching id rather than treating the value as an index.
     */
    private void loadSubItems(Integer formId,Integer districtId){
        // formId and regionId remain set after the call ends; only the projectIds entry is undone.
        filterParams.setFormId(formId);
        filterParams.setRegionId(districtId);
        filterParams.getProjectIds().add(formId);
        baseActivity.showProgressDialog();
        baseActivity.apiService.getSubManagerSiteProgressChartScheduledTasks(filterParams).enqueue(new Callback<CompletionResponse>() {
            @Override
            public void onFailure(Call<CompletionResponse> call, Throwable t) {
                t.printStackTrace();
                baseActivity.dismissProgressDialog();
                // The entry is removed on failure as well as on success, so projectIds returns to
                // its earlier contents either way.
                filterParams.getProjectIds().remove(formId);
            }

            @Override
            public void onResponse(Call<CompletionResponse> call, Response<CompletionResponse> response) {
                baseActivity.dismissProgressDialog();
                filterParams.getProjectIds().remove(formId);
                if(response.isSuccessful()){
                    renderChildList(formId,districtId,response.body().getItems(),response.body().getLocationWiseData());

                }
            }
        });
    }
    /**
     * Loads the site-level rows for one checklist. name is kept in siteName for the headers that
     * renderChildList and renderSiteList draw, and formId is kept in selectedSiteId so the back
     * button can return here. regionId is cleared so the request covers the whole checklist rather
     * than one region.
     */
    private void loadSiteDetails(Integer formId,String name){
        siteName = name;
        selectedSiteId = formId;
        filterParams.setRegionId(null);
        filterParams.setFormId(formId);
        filterParams.getProjectIds().add(formId);
        baseActivity.showProgressDialog();
        baseActivity.apiService.getViewSiteProgressScheduledTasks(filterParams).enqueue(new Callback<CompletionResponse>() {
            @Override
            public void onFailure(Call<CompletionResponse> call, Throwable t) {
                t.printStackTrace();
                baseActivity.dismissProgressDialog();
                filterParams.getProjectIds().remove(formId);
            }

            @Override
            public void onResponse(Call<CompletionResponse> call, Response<CompletionResponse> response) {
                baseActivity.dismissProgressDialog();
                filterParams.getProjectIds().remove(formId);
                if(response.isSuccessful()){
                    renderSiteList(formId,response.body().getItems());
                }
            }
        });
    }
    /**
     * Rebuilds the table for the checklist level: a header row with sortable titles, then one row
     * per item. The list is sorted in place, and the header listeners re-render that same list
     * instance, so changing the sort never makes a new request.
     */
    private void renderTopLevel(ArrayList<ScheduleItem> items){
        // The table is cleared first, so each render replaces the rows instead of adding to them.
        tl_scheduled.removeAllViews();

        LinearLayout tableRow = (LinearLayout)getLayoutInflater().inflate(R.layout.tr_completion_rate,null);
        TextView textName=tableRow.findViewById(R.id.tv_name);
        TextView textCount=tableRow.findViewById(R.id.tv_count);
        // A null name or percent sorts before any value, so the ordering stays consistent. The
        // arrow icon marks the column that is sorted.
        switch (sortMode){
            case 0:
                textName.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.baseline_north_16,0);
                Collections.sort(items, new Comparator<ScheduleItem>() {
                    public int compare(ScheduleItem o1, ScheduleItem o2) {
                        try {
                            // The sign is negated, so mode 0 gives the reverse of the mode 1
                            // order. If the comparison throws, the catch falls through to return
                            // 0, and the stable sort keeps the two items in their existing order.
                            return -(OpenCompletionRateFragment.compareNullsFirst(o1.getName(), o2.getName()));
                        }catch (Exception e){

                        }
                        return 0;
                    }
                });
                break;
            case 1:
                textName.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.baseline_south_16,0);
                Collections.sort(items, new Comparator<ScheduleItem>() {
                    public int compare(ScheduleItem o1, ScheduleItem o2) {
                        try {
                            return (OpenCompletionRateFragment.compareNullsFirst(o1.getName(), o2.getName()));
                        }catch (Exception e){

                        }
                        return 0;
                    }
                });

                break;
            case 2:
                textCount.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.baseline_north_16,0);
                Collections.sort(items, new Comparator<ScheduleItem>() {
                    public int compare(ScheduleItem o1, ScheduleItem o2) {
                        try {
                            return (OpenCompletionRateFragment.compareNullsFirst(o1.getPercent(), o2.getPercent()));
                        }catch (Exception e){

                        }
                        return 0;
                    }
                });
                break;
            case 3:
                textCount.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.baseline_south_16,0);
                Collections.sort(items, new Comparator<ScheduleItem>() {
                    public int compare(ScheduleItem o1, ScheduleItem o2) {
                        try {
                            return -(OpenCompletionRateFragment.compareNullsFirst(o1.getPercent(), o2.getPercent()));
                        }catch (Exception e){

                        }
                        return 0;
                    }
                });
                break;
        }
        // Tapping the name title toggles between modes 1 and 0. From -1, 2 or 3 the first tap
        // gives 1, the next gives 0, then 1 again.
        textName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sortMode==1){
                    sortMode = 0;
                    renderTopLevel(items);
                }else{
                    sortMode = 1;
                    renderTopLevel(items);
                }
            }
        });
        // Tapping the completion title toggles between modes 3 and 2. The first tap from any other
        // mode gives 3.
        textCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sortMode==3){
                    sortMode = 2;
                    renderTopLevel(items);
                }else{
                    sortMode = 3;
                    renderTopLevel(items);
                }
            }
        });
        // The bold font is loaded from the app's assets and applied to the header titles only; the
        // data rows keep the layout's font.
        Typeface tf = Typeface.createFromAsset(baseActivity.getAssets(), "Lato-Bold.ttf");
        textCount.setTypeface(tf);
        textName.setTypeface(tf);
        // The header reuses the data-row layout, so its more icon is hidden, and its titles come
        // from string resources instead of an item.
        tableRow.findViewById(R.id.iv_more).setVisibility(View.GONE);
        textName.setText(getResources().getString(R.string.checklist_name));
        textCount.setText(getResources().getString(R.string.completion));
        tl_scheduled.addView(tableRow);
        for(ScheduleItem item:items){
            try {
                // Each row is wrapped in its own try block. An exception skips only that row, and
                // it is reported to Crashlytics while the loop continues.
                View tr = (LinearLayout) getLayoutInflater().inflate(R.layout.tr_completion_rate, null);

                TextView tv_name = tr.findViewById(R.id.tv_name);
                TextView tv_count = tr.findViewById(R.id.tv_count);
                tv_name.setText(item.getName());

                    // The percentage is shown with two decimals, so 87.5 becomes "87.50%".
                    // String.format uses the default locale here, so the decimal separator follows
                    // the device settings.
                    tv_count.setText(String.format("%.2f", item.getPercent())+"%");

                tv_count.setTextColor(getResources().getColor(R.color.colorPrimary));

                tv_count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the percentage drills into this checklist's sites. The item id
                        // becomes both the formId and selectedSiteId, and the item name becomes
                        // siteName.
                        loadSiteDetails(item.getId(),item.getName());
                    }
                });
                tr.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The form id is added to the filter only long enough for Gson to
                        // serialise it. toJson takes the snapshot at that moment, so clearing the
                        // fields afterwards does not change the extra passed to the trend screen.
                        filterParams.setFormId(item.getId());
                        filterParams.getProjectIds().add(item.getId());
                        Intent viewTrend = new Intent(baseActivity,CRScheduleTrendActivity.class);
                        viewTrend.putExtra("dashboardAdvancedFilter",new Gson().toJson(filterParams));
                        viewTrend.putExtra("form_name",item.getName());
                        filterParams.getProjectIds().remove(item.getId());
                        filterParams.setFormId(null);
                        startActivity(viewTrend);

                    }
                });
                tl_scheduled.addView(tr);
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
    /**
     * Rebuilds the table for the regions under one district, using the same header, sort and row
     * pattern as renderTopLevel. formId, districtId and showLocationWiseData are captured so the
     * header listeners and row taps can re-render or drill further with the same context.
     */
    private void renderChildList(Integer formId,Integer districtId,ArrayList<ScheduleItem> items,Boolean showLocationWiseData){
        btn_back_scheduled.setVisibility(View.VISIBLE);
        tl_scheduled.removeAllViews();

        LinearLayout tableRow = (LinearLayout)getLayoutInflater().inflate(R.layout.tr_completion_rate,null);
        TextView textName=tableRow.findViewById(R.id.tv_name);
        TextView textCount=tableRow.findViewById(R.id.tv_count);
        switch (sortMode){
            case 0:
                textName.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.baseline_north_16,0);
                Collections.sort(items, new Comparator<ScheduleItem>() {
                    public int compare(ScheduleItem o1, ScheduleItem o2) {
                        try {
                            return -(OpenCompletionRateFragment.compareNullsFirst(o1.getName(), o2.getName()));
                        }catch (Exception e){

                        }
                        return 0;
                    }
                });
                break;
            case 1:
                textName.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.baseline_south_16,0);
                Collections.sort(items, new Comparator<ScheduleItem>() {
                    public int compare(ScheduleItem o1, ScheduleItem o2) {
                        try {
                            return (OpenCompletionRateFragment.compareNullsFirst(o1.getName(), o2.getName()));
                        }catch (Exception e){

                        }
                        return 0;
                    }
                });

                break;
            case 2:
                textCount.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.baseline_north_16,0);
                Collections.sort(items, new Comparator<ScheduleItem>() {
                    public int compare(ScheduleItem o1, ScheduleItem o2) {
                        try {
                            return (OpenCompletionRateFragment.compareNullsFirst(o1.getPercent(), o2.getPercent()));
                        }catch (Exception e){

                        }
                        return 0;
                    }
                });
                break;
            case 3:
                textCount.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.baseline_south_16,0);
                Collections.sort(items, new Comparator<ScheduleItem>() {
                    public int compare(ScheduleItem o1, ScheduleItem o2) {
                        try {
                            return -(OpenCompletionRateFragment.compareNullsFirst(o1.getPercent(), o2.getPercent()));
                        }catch (Exception e){

                        }
                        return 0;
                    }
                });
                break;
        }
        textName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sortMode==1){
                    sortMode = 0;
                    renderChildList(formId,districtId,items,showLocationWiseData);
                }else{
                    sortMode = 1;
                    renderChildList(formId,districtId,items,showLocationWiseData);
                }
            }
        });
        textCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sortMode==3){
                    sortMode = 2;
                    renderChildList(formId,districtId,items,showLocationWiseData);
                }else{
                    sortMode = 3;
                    renderChildList(formId,districtId,items,showLocationWiseData);
                }
            }
        });
        Typeface tf = Typeface.createFromAsset(baseActivity.getAssets(), "Lato-Bold.ttf");
        textCount.setTypeface(tf);
        textName.setTypeface(tf);
        tableRow.findViewById(R.id.iv_more).setVisibility(View.GONE);
        // The header names the site that loadSiteDetails stored in siteName, so this level relies
        // on that method having run first.
        textName.setText(getResources().getString(R.string.site)+" ("+siteName+")");
        textCount.setText(getResources().getString(R.string.completion));
        tl_scheduled.addView(tableRow);

        for(ScheduleItem item:items){
            try {
                View tr = (LinearLayout) getLayoutInflater().inflate(R.layout.tr_completion_rate, null);

                TextView tv_name = tr.findViewById(R.id.tv_name);
                TextView tv_count = tr.findViewById(R.id.tv_count);
                tv_name.setText(item.getName());
                tv_count.setText(String.format("%.2f", item.getPercent())+"%");
                // Rows are tappable only when the response is not location-wise; location-wise
                // rows show a percentage but cannot be drilled into. Because the flag is a
                // Boolean, it is unboxed here.
                if(!showLocationWiseData) {
                    tv_count.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_count.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The region id is pushed before the request so the back button can
                            // find it. For example, a stack of [5] becomes [5, 9] when region 9 is
                            // tapped.
                            navigationStack.add(item.getId());
                            loadSubItems(formId, item.getId());

                        }
                    });
                }
                tr.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterParams.setFormId(formId);
                        filterParams.setRegionId(item.getId());
                        // The response's location-wise flag travels with the trend request and is
                        // reset to null afterwards, together with formId, regionId and the
                        // projectIds entry.
                        filterParams.setLocationWiseData(showLocationWiseData);
                        filterParams.getProjectIds().add(formId);
                        Intent viewTrend = new Intent(baseActivity,CRScheduleTrendActivity.class);
                        viewTrend.putExtra("dashboardAdvancedFilter",new Gson().toJson(filterParams));
                        viewTrend.putExtra("form_name",siteName+"-"+item.getName());
                        filterParams.setFormId(null);
                        filterParams.setRegionId(null);
                        filterParams.setLocationWiseData(null);
                        filterParams.getProjectIds().remove(formId);
                        startActivity(viewTrend);
                    }
                });
                tl_scheduled.addView(tr);
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
    /**
     * Rebuilds the table with one checklist's sites, using the same sort handling as the other
     * renderers. The header row is added before sorting, which changes nothing because data rows
     * are added only after the sort.
     */
    private void renderSiteList(Integer formId,ArrayList<ScheduleItem> items){
        btn_back_scheduled.setVisibility(View.VISIBLE);
        tl_scheduled.removeAllViews();
        LinearLayout tableRow = (LinearLayout)getLayoutInflater().inflate(R.layout.tr_completion_rate,null);
        TextView textName=tableRow.findViewById(R.id.tv_name);
        TextView textCount=tableRow.findViewById(R.id.tv_count);
        Typeface tf = Typeface.createFromAsset(baseActivity.getAssets(), "Lato-Bold.ttf");
        textCount.setTypeface(tf);
        textName.setTypeface(tf);
        tableRow.findViewById(R.id.iv_more).setVisibility(View.GONE);
        textName.setText(getResources().getString(R.string.site)+" ("+siteName+")");
        textCount.setText(getResources().getString(R.string.completion));
        tl_scheduled.addView(tableRow);

        switch (sortMode){
            case 0:
                textName.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.baseline_north_16,0);
                Collections.sort(items, new Comparator<ScheduleItem>() {
                    public int compare(ScheduleItem o1, ScheduleItem o2) {
                        try {
                            return -(OpenCompletionRateFragment.compareNullsFirst(o1.getName(), o2.getName()));
                        }catch (Exception e){

                        }
                        return 0;
                    }
                });
                break;
            case 1:
                textName.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.baseline_south_16,0);
                Collections.sort(items, new Comparator<ScheduleItem>() {
                    public int compare(ScheduleItem o1, ScheduleItem o2) {
                        try {
                            return (OpenCompletionRateFragment.compareNullsFirst(o1.getName(), o2.getName()));
                        }catch (Exception e){

                        }
                        return 0;
                    }
                });

                break;
            case 2:
                textCount.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.baseline_north_16,0);
                Collections.sort(items, new Comparator<ScheduleItem>() {
                    public int compare(ScheduleItem o1, ScheduleItem o2) {
                        try {
                            return (OpenCompletionRateFragment.compareNullsFirst(o1.getPercent(), o2.getPercent()));
                        }catch (Exception e){

                        }
                        return 0;
                    }
                });
                break;
            case 3:
                textCount.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.baseline_south_16,0);
                Collections.sort(items, new Comparator<ScheduleItem>() {
                    public int compare(ScheduleItem o1, ScheduleItem o2) {
                        try {
                            return -(OpenCompletionRateFragment.compareNullsFirst(o1.getPercent(), o2.getPercent()));
                        }catch (Exception e){

                        }
                        return 0;
                    }
                });
                break;
        }
        textName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sortMode==1){
                    sortMode = 0;
                    renderSiteList(formId,items);
                }else{
                    sortMode = 1;
                    renderSiteList(formId,items);
                }
            }
        });
        textCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sortMode==3){
                    sortMode = 2;
                    renderSiteList(formId,items);
                }else{
                    sortMode = 3;
                    renderSiteList(formId,items);
                }
            }
        });
        for(ScheduleItem item:items){
            try {
                View tr = (LinearLayout) getLayoutInflater().inflate(R.layout.tr_completion_rate, null);

                TextView tv_name = tr.findViewById(R.id.tv_name);
                TextView tv_count = tr.findViewById(R.id.tv_count);
                tv_name.setText(item.getName());
                tv_count.setText(String.format("%.2f", item.getPercent())+"%");

                tv_count.setTextColor(getResources().getColor(R.color.colorPrimary));
                // Tapping a site's percentage starts the region drill with a stack of one entry.
                // From there, the back button's single-entry case goes back to loadSiteDetails.
                tv_count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigationStack.add(item.getId());
                        loadSubItems(formId,item.getId());
                    }
                });
                tr.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterParams.setFormId(formId);
                        filterParams.setRegionId(item.getId());
                        // At this level the flag is always false rather than taken from a
                        // response, and it is cleared back to null once the intent extra has been
                        // written.
                        filterParams.setLocationWiseData(false);
                        filterParams.getProjectIds().add(formId);
                        Intent viewTrend = new Intent(baseActivity,CRScheduleTrendActivity.class);
                        viewTrend.putExtra("dashboardAdvancedFilter",new Gson().toJson(filterParams));
                        viewTrend.putExtra("form_name",siteName+"-"+item.getName());
                        filterParams.setFormId(null);
                        filterParams.setRegionId(null);
                        filterParams.setLocationWiseData(null);
                        filterParams.getProjectIds().remove(formId);
                        startActivity(viewTrend);
                    }
                });
                tl_scheduled.addView(tr);

            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
    /**
     * Only delegates to the superclass; all view setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle instance){
        super.onCreate(instance);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add_time:
                // The window moves by its own length. A 7-day window from the 3rd to the 10th
                // becomes the 10th to the 17th. If start equals end, the interval would be zero,
                // so one day, 86,400,000 ms, is used instead.
                long interval = endDate.getTime()-startDate.getTime();
                if(startDate.getTime() == endDate.getTime()){
                    interval = 86400000L;
                }
                startDate = new Date(startDate.getTime()+interval);
                endDate = new Date(endDate.getTime()+interval);
                filterParams.setFromDate(apiDateFormat.format(startDate));
                filterParams.setToDate(apiDateFormat.format(endDate));
                // Any date change reloads from the checklist level, which also clears the drill
                // path.
                loadSchedules();
                break;
            case R.id.iv_reduce_time:
                interval = endDate.getTime()-startDate.getTime();
                if(startDate.getTime() == endDate.getTime()){
                    interval = 86400000L;
                }
                // This mirrors the forward case: a 7-day window from the 10th to the 17th moves
                // back to the 3rd to the 10th.
                startDate = new Date(startDate.getTime()-interval);
                endDate = new Date(endDate.getTime()-interval);
                filterParams.setFromDate(apiDateFormat.format(startDate));
                filterParams.setToDate(apiDateFormat.format(endDate));
                loadSchedules();
                break;
            case R.id.iv_filter:
                Intent intent = new Intent(baseActivity, DashboardFilterActivity.class);

                // The whole current filter, including the date strings, is sent as JSON.
                // onActivityResult reads it back under the same "filter" key.
                intent.putExtra("filter", PulseApplication.getInstance().gson.toJson(filterParams));
                startActivityForResult(intent,filterRequestCode);

                break;
            case R.id.btn_back_scheduled:
                // The back button walks up the drill path. An empty stack returns to the checklist
                // level, a single entry returns to the site list, and a longer stack pops the last
                // region and reloads the one before it. For example, [5, 9] becomes [5] and loads
                // region 5. If selectedSiteId is null, nothing is loaded.
                if(selectedSiteId!=null && navigationStack.size()==0){
                    selectedSiteId = null;
                    loadSchedules();
                }else if(selectedSiteId!=null && navigationStack.size()==1){
                    navigationStack.clear();
                    loadSiteDetails(selectedSiteId,siteName);
                }
                else if(selectedSiteId!=null && navigationStack.size()>1){
                    navigationStack.remove(navigationStack.size()-1);
                    loadSubItems(selectedSiteId,navigationStack.get(navigationStack.size()-1));
                }



        }
        // This runs after every click, including the filter and back cases that leave the dates
        // unchanged.
        dateText.setText(displayDateFormat.format(startDate)+" - "+displayDateFormat.format(endDate));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if( resultCode == Activity.RESULT_OK)
        {
            switch (requestCode) {
                case filterRequestCode:
                    try {
                        // The returned JSON replaces filterParams entirely, so fields set locally,
                        // such as projectIds, come from the filter screen from now on. The date
                        // window is then rebuilt from the returned from/to strings.
                        filterParams = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("filter"), ReportFilter.class);
                        startDate = apiDateFormat.parse(filterParams.getFromDate());
                        endDate = apiDateFormat.parse(filterParams.getToDate());
                        dateText.setText(displayDateFormat.format(startDate)+" - "+displayDateFormat.format(endDate));
                        ncFilter.setText(filterParams.getRemainingFilterLabels(getContext()));
                        if(filterParams.getRemainingFilterLabels(getContext()).size()>0){
                            ncFilter.setVisibility(View.VISIBLE);
                        }else{
                            ncFilter.setVisibility(View.GONE);
                        }
                        loadSchedules();
                    }catch (ParseException e){
                        e.printStackTrace();


                    }


                    }

        }
    }
}
