/*
 * Shows a table of open-task counts for a date window and lets the user drill down from the
 * top-level list into a site, and then into nested regions or locations. Each level is loaded by
 * its own API call. All three render methods draw into the same TableLayout. Each builds a header
 * row that toggles sorting, then one row per item: tapping the count opens the next level, and
 * tapping the more icon opens a trend screen. One shared ReportFilter carries the dates and
 * selection to every request, and openSite, openCategory and the more icons set form, region and
 * project ids on it only for their own request or intent. parentId and navigationStack record the
 * current level so the back button can reload the previous one, while any date shift or new filter
 * returns to the top level.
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

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import app.model6.FilterResult;
import app.model6.CompletionRateItem;

import app.model5.ReportFilter;

/**
 * Fragment whose onClick serves the date arrows, the filter icon and the back button; header and
 * row taps get anonymous listeners each time a table is rendered.
 */
public class OpenCompletionRateFragment extends Fragment implements View.OnClickListener {

    /**
     * Cleared and refilled by each render method with one header row followed by one row per item.
     */
    @BindView(R.id.tl_open_task)
    TableLayout tl_open_task;

    @BindView(R.id.btn_back_open)
    Button btn_back_open;

    /**
     * Holds the chips from filter.getRemainingFilterLabels and is hidden when that list is empty.
     */
    @BindView(R.id.nc_filter)
    NachoTextView ncFilter;

    /**
     * Host cast to BaseActivity for its progress dialog and apiService; it is assigned in
     * onCreateView, so no load method may run before the view is created.
     */
    private BaseActivity activity;
    private TextView dateText;
    /**
     * Current date window; every change is written back to the filter's from and to dates in
     * apiDateFormat before reloading.
     */
    Date startDate;
    Date endDate;
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd  MMM");
    /**
     * Used both to write the filter's from and to dates and to parse them back after the filter
     * screen returns, so both directions rely on the same dd/MM/yyyy pattern.
     */
    SimpleDateFormat apiDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Lets onActivityResult recognise the result coming back from DashboardFilterActivity.
     */
    private final int filterRequestCode = 102;
    /**
     * Form id of the site currently opened, or null at the top level; the back button branches on
     * it together with the size of navigationStack.
     */
    private Integer parentId;
    /**
     * Region ids pushed each time a count is tapped at site or category level; the last entry is
     * the region on screen, and an empty stack with parentId set means the site level itself.
     */
    private ArrayList<Integer> navigationStack = new ArrayList<>();
    /**
     * -1 keeps server order, 0 is name descending, 1 name ascending, 2 count ascending and 3 count
     * descending; it is shared by all three levels, so a chosen order carries over when drilling
     * in or going back.
     */
    int sortMode = -1;

    /**
     * Name of the opened site, shown in the header labels and the trend screen title, and handed
     * back to openSite when returning from the first region level.
     */
    private String siteName;


    /**
     * The one filter object sent with every request and serialised into intents; it is replaced
     * wholesale by the filter activity's result.
     */
    ReportFilter filter = new ReportFilter();


    /**
     * Seeds default dates, though onCreateView overwrites them with the past seven days every time
     * the view is built.
     */
    public OpenCompletionRateFragment() {
        filter.initDefaultDates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_open_completion_rate,
                container, false);
        // Throws ClassCastException if the host is not a BaseActivity, since apiService and the
        // progress dialog come from it.
        activity = (BaseActivity) getActivity();

        // Binding must happen before ncFilter and btn_back_open are used below, or those fields
        // are still null.
        ButterKnife.bind(this, view);
        ncFilter.setText(filter.getRemainingFilterLabels(getContext()));

        // With no remaining labels the chip view is removed from the layout instead of showing
        // empty.
        if(filter.getRemainingFilterLabels(getContext()).size()>0)
        {
            ncFilter.setVisibility(View.VISIBLE);
        }
        else
        {
            ncFilter.setVisibility(View.GONE);
        }

        this.dateText = view.findViewById(R.id.tv_date);
        // Resets the window to the seven days ending now: 7 * 24 * 60 * 60 * 1000 = 604,800,000
        // ms, which is computed in int and still fits.
        endDate = new Date();
        startDate = new Date((endDate.getTime() - 7 * 24 * 60 * 60 * 1000));
        filter.setFromDate(apiDateFormat.format(startDate));
        filter.setToDate(apiDateFormat.format(endDate));
        dateText.setText(displayDateFormat.format(startDate) + " - " + displayDateFormat.format(endDate));

        // The date arrows, the filter icon and the back button all route to onClick below.
        view.findViewById(R.id.iv_add_time).setOnClickListener(this);
        view.findViewById(R.id.iv_reduce_time).setOnClickListener(this);
        view.findViewById(R.id.iv_filter).setOnClickListener(this);
        btn_back_open.setOnClickListener(this);
        // The first load starts at the top level; loadCompletionRates also clears any drill-down
        // state left on the filter.
        loadCompletionRates();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_time:
            case R.id.iv_reduce_time:

                // Shifts the window by its own length so its size is kept: a window from 1 Mar to
                // 8 Mar moves to 8 Mar to 15 Mar forward, or to 22 Feb to 1 Mar back.
                long diff = endDate.getTime() - startDate.getTime();
                // When start equals end the length is zero and the window would not move, so it
                // steps one day (86,400,000 ms) instead.
                if (startDate.getTime() == endDate.getTime()) {
                    diff = 1000 * 60 * 60 * 24;
                }
                if (view.getId() == R.id.iv_add_time) {
                    startDate = new Date(startDate.getTime() + diff);
                    endDate = new Date(endDate.getTime() + diff);
                } else {
                    startDate = new Date(startDate.getTime() - diff);
                    endDate = new Date(endDate.getTime() - diff);
                }
                filter.setFromDate(apiDateFormat.format(startDate));
                filter.setToDate(apiDateFormat.format(endDate));
                // Reloading returns to the top level and discards any site or region drill-down.
                loadCompletionRates();
                break;
            case R.id.iv_filter:  //Open filter
                Intent intent = new Intent(activity, DashboardFilterActivity.class);
                // The filter travels as JSON; the filter screen returns an edited copy under the
                // same key, read in onActivityResult.
                intent.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));
                startActivityForResult(intent, filterRequestCode);
                break;
            case R.id.btn_back_open:
                // parentId with an empty stack means the site view is showing, so going back
                // reloads the top-level list; with parentId null nothing happens.
                if (parentId != null && navigationStack.size() == 0) {
                    parentId = null;
                    loadCompletionRates();
                } else if (parentId != null && navigationStack.size() == 1) {
                    // One region level deep: clearing the stack and reopening the saved site
                    // brings back the site view.
                    navigationStack.clear();
                    openSite(parentId,siteName);
                } else if (parentId != null && navigationStack.size() > 1) {
                    // Deeper: popping the current region leaves its parent on top, which is
                    // reloaded; for a stack [5, 9] this reopens region 5 of the same site.
                    navigationStack.remove(navigationStack.size() - 1);
                    openCategory(parentId, navigationStack.get(navigationStack.size() - 1));
                }
                break;
        }
        // Runs for every click, so the label is also redrawn when the filter icon or back button
        // left the dates unchanged.
        dateText.setText(displayDateFormat.format(startDate) + " - " + displayDateFormat.format(endDate));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Other request codes and a cancelled filter screen fall through, leaving the current
        // filter untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == filterRequestCode) {
            try {
                // The whole filter object is replaced, including the dates and selections edited
                // on the filter screen.
                filter = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("filter"), ReportFilter.class);
                // If either date fails to parse, the catch skips the label, chip and reload steps
                // below, while the new filter object is already in place.
                startDate = apiDateFormat.parse(filter.getFromDate());
                endDate = apiDateFormat.parse(filter.getToDate());
                dateText.setText(displayDateFormat.format(startDate) + " - " + displayDateFormat.format(endDate));
                ncFilter.setText(filter.getRemainingFilterLabels(getContext()));

                if(filter.getRemainingFilterLabels(getContext()).size()>0)
                {
                    ncFilter.setVisibility(View.VISIBLE);
                }
                else
                {
                    ncFilter.setVisibility(View.GONE);
                }

                // Reloading resets to the top level with the new filter.
                loadCompletionRates();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Clears form and region ids so the top-level request is not narrowed by an earlier
     * drill-down, and resets the navigation state before the call; after a failure or an
     * unsuccessful response the table keeps what it showed before.
     */
    private void loadCompletionRates() {
        filter.setFormId(null);
        filter.setRegionId(null);
        parentId = null;
        navigationStack.clear();
        // The dialog is dismissed in both callbacks.
        activity.showProgressDialog();
        activity.apiService.getCompletionRateForOpenTasks(filter).enqueue(new Callback<ArrayList<CompletionRateItem>>() {
            @Override
            public void onFailure(Call<ArrayList<CompletionRateItem>> call, Throwable t) {
                t.printStackTrace();
                activity.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ArrayList<CompletionRateItem>> call, final Response<ArrayList<CompletionRateItem>> response) {
                activity.dismissProgressDialog();
                if (response.isSuccessful()) {
                    renderOpenTasks(response.body());
                }
            }
        });
    }

    /**
     * Loads the breakdown for one region of site form formId; callers push regionId onto
     * navigationStack first. parentId and siteName are left as set by openSite, so the headers
     * keep naming the site opened last.
     */
    private void openCategory(final Integer formId, final Integer regionId) {
        filter.setFormId(formId);
        filter.setRegionId(regionId);
        // formId is in projectIds only while this request is pending and is removed in both
        // callbacks, so the shared filter returns to its earlier project list.
        filter.getProjectIds().add(formId);
        activity.showProgressDialog();
        activity.apiService.getSubManagerSiteProgressChartOpenTasks(filter).enqueue(new Callback<FilterResult>() {
            @Override
            public void onFailure(Call<FilterResult> call, Throwable t) {
                t.printStackTrace();
                filter.getProjectIds().remove(formId);
                activity.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<FilterResult> call, final Response<FilterResult> response) {
                activity.dismissProgressDialog();
                filter.getProjectIds().remove(formId);
                if (response.isSuccessful()) {
                    // The response's location-wise flag decides whether the rendered rows can
                    // drill down further.
                    renderCategoryTasks(formId, regionId, response.body().getData(), response.body().getLocationWiseData());
                }
            }
        });
    }

    /**
     * Records the site as parentId and siteName before the request, so both change even if the
     * call fails; the region is cleared so the site view covers all regions.
     */
    private void openSite(final Integer formId, final String siteName) {
        this.siteName = siteName;
        this.parentId = formId;
        filter.setFormId(formId);
        filter.setRegionId(null);
        // Added temporarily as in openCategory and removed in both callbacks.
        filter.getProjectIds().add(formId);
        activity.showProgressDialog();
        activity.apiService.getViewSiteProgressOpenTasks(filter).enqueue(new Callback<FilterResult>() {
            @Override
            public void onFailure(Call<FilterResult> call, Throwable t) {
                t.printStackTrace();
                filter.getProjectIds().remove(formId);
                activity.dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<FilterResult> call, final Response<FilterResult> response) {
                activity.dismissProgressDialog();
                filter.getProjectIds().remove(formId);
                if (response.isSuccessful()) {
                    renderSiteTasks(formId, response.body().getData());
                }
            }
        });
    }

    /**
     * Top-level table: sorts items in place by sortMode, then adds a header row and one row per
     * form, where tapping the count opens that form as a site.
     */
    private void renderOpenTasks(final ArrayList<CompletionRateItem> items) {


        // Hidden at the top level, since there is no earlier level to return to.
        btn_back_open.setVisibility(View.GONE);
        tl_open_task.removeAllViews();

        // The header reuses the row layout, set in the bold typeface, with its more icon hidden.
        LinearLayout tr_completaion_rate = (LinearLayout) getLayoutInflater().inflate(R.layout.tr_completion_rate, null);
        final TextView tv_site_name = tr_completaion_rate.findViewById(R.id.tv_name);
        final TextView tv_count = tr_completaion_rate.findViewById(R.id.tv_count);

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Lato-Bold.ttf");
        tv_count.setTypeface(typeface);
        tv_site_name.setTypeface(typeface);


        // Sorting happens in place on the same list the header listeners capture, so each
        // re-render sorts the already sorted list again.
        switch (sortMode) {
            case 0:
                tv_site_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_north_16, 0);
                Collections.sort(items, new Comparator<CompletionRateItem>() {
                    public int compare(CompletionRateItem obj1, CompletionRateItem obj2) {
                        // To compare string values
                        int value = 0;

                        // A null name or count sorts before any value, so the ordering stays
                        // consistent.
                        try {
                            // If the call throws, for example on a null item, value stays 0 and
                            // the pair counts as equal.
                            value = compareNullsFirst(obj1.getName(), obj2.getName());
                        } catch (Exception e) {

                        }

                        // Negating reverses the whole order, so null names come last here.
                        return -value; // descending
                    }
                });
                break;
            case 1:  //ascending order name
                tv_site_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_south_16, 0);
                Collections.sort(items, new Comparator<CompletionRateItem>() {
                    public int compare(CompletionRateItem obj1, CompletionRateItem obj2) {
                        // To compare string values
                        int value = 0;
                        try {
                            value = compareNullsFirst(obj1.getName(), obj2.getName());
                        } catch (Exception e) {

                        }
                        return value; // ascending
                    }
                });
                break;
            case 2: //Ascending order count
                tv_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_north_16, 0);
                Collections.sort(items, new Comparator<CompletionRateItem>() {
                    public int compare(CompletionRateItem obj1, CompletionRateItem obj2) {
                        // To compare count values
                        int value = 0;
                        try {
                            // Ascending by count with compareNullsFirst, so null counts lead.
                            value = compareNullsFirst(obj1.getCount(), obj2.getCount());
                        } catch (Exception e) {

                        }
                        return value;

                    }
                });

                break;
            case 3: //descending order count
                tv_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_south_16, 0);
                Collections.sort(items, new Comparator<CompletionRateItem>() {
                    public int compare(CompletionRateItem obj1, CompletionRateItem obj2) {
                        // To compare count values
                        int value = 0;
                        try {
                            value = compareNullsFirst(obj1.getCount(), obj2.getCount());
                        } catch (Exception e) {

                        }
                        // Negated, so the largest counts come first and null counts last.
                        return -value;

                    }
                });

                break;
            default:

                break;

        }

        // The first tap on the name header sorts ascending (mode 1), and later taps toggle between
        // 1 and 0; each tap rebuilds the table from the same list.
        tv_site_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortMode == 1) {
                    sortMode = 0;
                    renderOpenTasks(items);
                } else {
                    sortMode = 1;
                    renderOpenTasks(items);
                }


            }
        });

        // The count header starts with descending (mode 3) and then toggles with ascending (mode
        // 2).
        tv_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortMode == 3) {
                    sortMode = 2;
                    renderOpenTasks(items);
                } else {
                    sortMode = 3;
                    renderOpenTasks(items);
                }


            }
        });




        tr_completaion_rate.findViewById(R.id.iv_more).setVisibility(View.GONE);
        tv_site_name.setText(getResources().getString(R.string.checklist_name));
        tv_count.setText(getResources().getString(R.string.count));
        tl_open_task.addView(tr_completaion_rate);



        // Each row is built in its own try block, so a row that throws is logged, reported to
        // Crashlytics and skipped while the other rows still render.
        for (final CompletionRateItem item : items) {

            try {
                LinearLayout tr_open_incident = (LinearLayout) getLayoutInflater().inflate(R.layout.tr_completion_rate, null);
                TextView tv_site_name1 = tr_open_incident.findViewById(R.id.tv_name);
                TextView tv_count1 = tr_open_incident.findViewById(R.id.tv_count);

                tv_site_name1.setText(item.getName());
                tv_count1.setText("" + item.getCount());
                tv_count1.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_count1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Drills into the site level for this form, which also sets parentId and
                        // siteName.
                        openSite(item.getId(), item.getName());
                    }
                });

                //Here we handle iv_more
                tr_open_incident.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The form id and project are set only while the filter is serialised: the
                        // JSON string is fixed by toJson, so restoring the fields afterwards does
                        // not change the extra.
                        filter.setFormId(item.getId());
                        filter.getProjectIds().add(item.getId());
                        Intent intent = new Intent(activity, CROpenTrendActivity.class);
                        intent.putExtra("dashboardAdvancedFilter", new Gson().toJson(filter));
                        intent.putExtra("form_name", item.getName());
                        filter.getProjectIds().remove(item.getId());
                        filter.setFormId(null);
                        startActivity(intent);
                    }
                });


                tl_open_task.addView(tr_open_incident);


            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }


        }
    }

    /**
     * Region or location breakdown inside the opened site, with the same sorting and header
     * handling as the other levels; when isLocationWise is true the counts are left unclickable,
     * so locations are the deepest level.
     */
    private void renderCategoryTasks(final Integer formId, final Integer regionId, final ArrayList<CompletionRateItem> items, final Boolean isLocationWise) {


        // Shown because navigationStack and parentId now describe a level to go back to.
        btn_back_open.setVisibility(View.VISIBLE);
        tl_open_task.removeAllViews();

        LinearLayout tr_completaion_rate = (LinearLayout) getLayoutInflater().inflate(R.layout.tr_completion_rate, null);
        final TextView tv_site_name = tr_completaion_rate.findViewById(R.id.tv_name);
        final TextView tv_count = tr_completaion_rate.findViewById(R.id.tv_count);

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Lato-Bold.ttf");
        tv_count.setTypeface(typeface);
        tv_site_name.setTypeface(typeface);

        tr_completaion_rate.findViewById(R.id.iv_more).setVisibility(View.GONE);
        // The header names the site saved by openSite.
        tv_site_name.setText(getResources().getString(R.string.site) + " (" + siteName + ")");
        tv_count.setText(getResources().getString(R.string.count));


        switch (sortMode) {
            case 0:
                tv_site_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_north_16, 0);
                Collections.sort(items, new Comparator<CompletionRateItem>() {
                    public int compare(CompletionRateItem obj1, CompletionRateItem obj2) {
                        // To compare string values
                        int value = 0;

                        try {
                            value = compareNullsFirst(obj1.getName(), obj2.getName());
                        } catch (Exception e) {

                        }

                        return -value; // descending
                    }
                });
                break;
            case 1:  //ascending order name
                tv_site_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_south_16, 0);
                Collections.sort(items, new Comparator<CompletionRateItem>() {
                    public int compare(CompletionRateItem obj1, CompletionRateItem obj2) {
                        // To compare string values
                        int value = 0;
                        try {
                            value = compareNullsFirst(obj1.getName(), obj2.getName());
                        } catch (Exception e) {

                        }
                        return value; // ascending
                    }
                });
                break;
            case 2: //Ascending order count
                tv_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_north_16, 0);
                Collections.sort(items, new Comparator<CompletionRateItem>() {
                    public int compare(CompletionRateItem obj1, CompletionRateItem obj2) {
                        // To compare count values
                        int value = 0;
                        try {
                            value = compareNullsFirst(obj1.getCount(), obj2.getCount());
                        } catch (Exception e) {

                        }
                        return value;

                    }
                });

                break;
            case 3: //descending order count
                tv_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_south_16, 0);
                Collections.sort(items, new Comparator<CompletionRateItem>() {
                    public int compare(CompletionRateItem obj1, CompletionRateItem obj2) {
                        // To compare count values
                        int value = 0;
                        try {
                            value = compareNullsFirst(obj1.getCount(), obj2.getCount());
                        } catch (Exception e) {

                        }
                        return -value;

                    }
                });

                break;
            default:

                break;

        }

        tv_site_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortMode == 1) {
                    sortMode = 0;
                    // Each re-render passes every argument through, keeping the same region and
                    // location-wise flag.
                    renderCategoryTasks(formId, regionId, items, isLocationWise);
                } else {
                    sortMode = 1;
                    renderCategoryTasks(formId, regionId, items, isLocationWise);
                }


            }
        });

        tv_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortMode == 3) {
                    sortMode = 2;
                    renderCategoryTasks(formId, regionId, items, isLocationWise);
                } else {
                    sortMode = 3;
                    renderCategoryTasks(formId, regionId, items, isLocationWise);
                }


            }
        });

        tl_open_task.addView(tr_completaion_rate);



        for (final CompletionRateItem item : items) {

            try {

                LinearLayout tr_open_incident = (LinearLayout) getLayoutInflater().inflate(R.layout.tr_completion_rate, null);
                TextView tv_site_name1 = tr_open_incident.findViewById(R.id.tv_name);
                TextView tv_count1 = tr_open_incident.findViewById(R.id.tv_count);


                tv_site_name1.setText(item.getName());
                tv_count1.setText("" + item.getCount());

                // Only non-location rows get the primary colour and a tap handler, which marks the
                // counts that lead further down.
                if (!isLocationWise) {
                    tv_count1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tv_count1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Pushing before the call gives the back button this region to pop
                            // when returning.
                            navigationStack.add(item.getId());
                            openCategory(formId, item.getId());
                        }
                    });
                }


                //Here we handle iv_more
                tr_open_incident.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the trend screen this site, this row's id as region and the
                        // location-wise flag, then clears them so later requests are not narrowed.
                        filter.setFormId(formId);
                        filter.setRegionId(item.getId());
                        filter.setLocationWiseData(isLocationWise);
                        filter.getProjectIds().add(formId);
                        Intent intent = new Intent(activity, CROpenTrendActivity.class);
                        intent.putExtra("dashboardAdvancedFilter", new Gson().toJson(filter));
                        // The title joins the site and row names with a hyphen, for example
                        // "North-Depot".
                        intent.putExtra("form_name", siteName + "-" + item.getName());
                        filter.setFormId(null);
                        filter.setRegionId(null);
                        filter.setLocationWiseData(null);
                        filter.getProjectIds().remove(formId);
                        startActivity(intent);
                    }
                });

                tl_open_task.addView(tr_open_incident);


            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }


        }

    }

    /**
     * Region list of the opened site: every row's count drills into openCategory for that region,
     * and the more icon opens trends with location-wise set to false.
     */
    private void renderSiteTasks(final Integer formId, final ArrayList<CompletionRateItem> items) {


        // Visible so the back button can return to the top-level list.
        btn_back_open.setVisibility(View.VISIBLE);
        tl_open_task.removeAllViews();

        LinearLayout tr_completaion_rate = (LinearLayout) getLayoutInflater().inflate(R.layout.tr_completion_rate, null);
        final TextView tv_site_name = tr_completaion_rate.findViewById(R.id.tv_name);
        final TextView tv_count = tr_completaion_rate.findViewById(R.id.tv_count);

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Lato-Bold.ttf");
        tv_count.setTypeface(typeface);
        tv_site_name.setTypeface(typeface);


        switch (sortMode) {
            case 0:
                tv_site_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_north_16, 0);
                Collections.sort(items, new Comparator<CompletionRateItem>() {
                    public int compare(CompletionRateItem obj1, CompletionRateItem obj2) {
                        // To compare string values
                        int value = 0;

                        try {
                            value = compareNullsFirst(obj1.getName(), obj2.getName());
                        } catch (Exception e) {

                        }

                        return -value; // descending
                    }
                });
                break;
            case 1:  //ascending order name
                tv_site_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_south_16, 0);
                Collections.sort(items, new Comparator<CompletionRateItem>() {
                    public int compare(CompletionRateItem obj1, CompletionRateItem obj2) {
                        // To compare string values
                        int value = 0;
                        try {
                            value = compareNullsFirst(obj1.getName(), obj2.getName());
                        } catch (Exception e) {

                        }
                        return value; // ascending
                    }
                });
                break;
            case 2: //Ascending order count
                tv_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_north_16, 0);
                Collections.sort(items, new Comparator<CompletionRateItem>() {
                    public int compare(CompletionRateItem obj1, CompletionRateItem obj2) {
                        // To compare count values
                        int value = 0;
                        try {
                            value = compareNullsFirst(obj1.getCount(), obj2.getCount());
                        } catch (Exception e) {

                        }
                        return value;

                    }
                });

                break;
            case 3: //descending order count
                tv_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_south_16, 0);
                Collections.sort(items, new Comparator<CompletionRateItem>() {
                    public int compare(CompletionRateItem obj1, CompletionRateItem obj2) {
                        // To compare count values
                        int value = 0;
                        try {
                            value = compareNullsFirst(obj1.getCount(), obj2.getCount());
                        } catch (Exception e) {

                        }
                        return -value;

                    }
                });

                break;
            default:

                break;

        }

        tv_site_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortMode == 1) {
                    sortMode = 0;
                    renderSiteTasks(formId, items);
                } else {
                    sortMode = 1;
                    renderSiteTasks(formId, items);
                }


            }
        });

        tv_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortMode == 3) {
                    sortMode = 2;
                    renderSiteTasks(formId, items);
                } else {
                    sortMode = 3;
                    renderSiteTasks(formId, items);
                }


            }
        });

        tr_completaion_rate.findViewById(R.id.iv_more).setVisibility(View.GONE);
        // The header names the site recorded by openSite.
        tv_site_name.setText(getResources().getString(R.string.site) + " (" + siteName + ")");
        tv_count.setText(getResources().getString(R.string.count));
        tl_open_task.addView(tr_completaion_rate);


        for (final CompletionRateItem item : items) {

            try {
                LinearLayout tr_open_incident = (LinearLayout) getLayoutInflater().inflate(R.layout.tr_completion_rate, null);
                TextView tv_site_name1 = tr_open_incident.findViewById(R.id.tv_name);
                TextView tv_count1 = tr_open_incident.findViewById(R.id.tv_count);


                tv_site_name1.setText(item.getName());
                tv_count1.setText("" + item.getCount());
                tv_count1.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_count1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Pushing first makes the stack size 1, which the back button treats as
                        // one level below the site.
                        navigationStack.add(item.getId());
                        openCategory(formId, item.getId());
                    }
                });
                //Here we handle iv_more
                tr_open_incident.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same temporary filter changes as in renderCategoryTasks, with the flag
                        // fixed to false because site rows are regions.
                        filter.setFormId(formId);
                        filter.setRegionId(item.getId());
                        filter.setLocationWiseData(false);
                        filter.getProjectIds().add(formId);
                        Intent intent = new Intent(activity, CROpenTrendActivity.class);
                        intent.putExtra("dashboardAdvancedFilter", new Gson().toJson(filter));
                        intent.putExtra("form_name", siteName + "-" + item.getName());

                        filter.setFormId(null);
                        filter.setRegionId(null);
                        filter.setLocationWiseData(null);
                        filter.getProjectIds().remove(formId);
                        startActivity(intent);
                    }
                });
                tl_open_task.addView(tr_open_incident);


            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }


        }

    }



    /** Orders a null before any value; ScheduleCompletionRateFragment's sorts use it too. */
    static <T extends Comparable<T>> int compareNullsFirst(T a, T b) {
        // For example, (null, "A") gives -1, ("A", null) gives 1 and (null, null) gives 0;
        // otherwise the natural compareTo order applies.
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareTo(b);
    }

    /**
     * Adds nothing to Fragment's own creation; the setup lives in the constructor and
     * onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}
