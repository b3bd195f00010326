/*
 * Shows a paged list of issues assigned to the current user, fetched with getIssuesByFilters on
 * the activity's apiService using one shared AuditFilter. Resume, pull-to-refresh and the search
 * icon reset pageNumber to 0 and call loadIssues. The adapter's load-more callback advances
 * pageNumber and calls loadIssues again. The response then either builds the adapter, replaces its
 * list (page 0) or appends to it. The adapter's status and priority callbacks send their own
 * request with the same filter object, so the values they set carry into later loads. The filter
 * screen and the add-issue location picker both hand their results back to this fragment, which
 * writes them into issueFilter and addIssueSheet.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.app.Activity;
import retrofit2.Callback;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.IssuesFilterActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import adapter.IssueListAdapter;
import incident.IncidentReporter;
import app.model5.AuditFilter;
import app.model5.Issue;
import app.model5.IssueSummary;
import app.model5.StatusUpdate;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;

public class MyIssueFragment extends Fragment{

    /**
     * Read from the "column-count" argument in onActivityCreated; stays 1 when the fragment has no
     * arguments.
     */
    private int mColumnCount = 1;
    /**
     * Tags the filter-screen launch; onActivityResult compares against this field because its own
     * parameter has the same name.
     */
    private final int requestCode = 101;
    private BaseActivity activity;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Assigned by ButterKnife.bind in onCreateView through the generated binding; shows the labels
     * of the current filter.
     */
    @BindView(R.id.et_filter)
    NachoTextView ncFilter;
    private LinearLayout llEmptyView;
    /**
     * The single request object for every issue query. loadIssues overwrites offset, keyword and
     * the assignment flags on each call. Status and priority set by the adapter callbacks stay on
     * it, so they also apply to later pages and reloads.
     */
    private AuditFilter issueFilter=new AuditFilter();
    /**
     * Created once, on the first successful non-empty page, and reused for every later page and
     * reload.
     */
    private IssueListAdapter adapter;
    /**
     * Sent as the filter's offset and stepped by one per page, so the third page sends 2.
     */
    Integer pageNumber = 0;
    /**
     * Set when a load-more request has been started and cleared by a non-empty successful
     * response, a failed later page or a status or priority reload, so scrolling does not fire
     * the same page twice. An empty later page leaves it set, which ends paging.
     */
    private boolean isLoadingMore = false;
    private EditText etSearch;
    private ImageView iv_search_icon;
    /**
     * Changes only when the search icon is tapped, so refreshes and later pages keep the last
     * submitted text.
     */
    String searchQuery="";
    /**
     * Holds only the most recently received page, not the whole list shown by the adapter.
     */
    private ArrayList<Issue> issueLists;
    private View bottomSheet;
    /**
     * Kept as a field so locationLauncher can write the picked coordinates back into the sheet
     * that launched the picker.
     */
    IncidentReporter addIssueSheet;


    public MyIssueFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inspection_activity_issue_reporting, container, false);
        activity=(BaseActivity)getActivity();
        recyclerView=view.findViewById(R.id.rv_issues_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        swipeRefresh=view.findViewById(R.id.swipe_refresh);
        llEmptyView=view.findViewById(R.id.ll_empty_view);
        etSearch=view.findViewById(R.id.et_search);
        iv_search_icon=view.findViewById(R.id.iv_search_icon);
        // Must run before ncFilter is used on the next line, since the field is null until the
        // binding assigns it.
        ButterKnife.bind(this,view);
        ncFilter.setText(issueFilter.getFilterLabels(getContext()));
        view.findViewById(R.id.filter_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,IssuesFilterActivity.class);
                // The filter travels as JSON under the "filter" key, the same key onActivityResult
                // reads the edited filter back from.
                intent.putExtra("filter", PulseApplication.getInstance().gson.toJson(issueFilter));
                // The fragment's own startActivityForResult routes the result to this fragment's
                // onActivityResult rather than only to the host activity.
                startActivityForResult(intent,requestCode);
            }
        });
        bottomSheet = view.findViewById(R.id.bottom_sheet);

        view.findViewById(R.id.btn_add_issue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new sheet and replaces the reference, so only the latest sheet
                // receives picked locations.
                addIssueSheet=new IncidentReporter(activity,locationLauncher);
            }
        });
   iv_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etSearch.getText().toString() != null) {
                    // The query is captured on tap, not while typing.
                    searchQuery = etSearch.getText().toString();
                } else {
                    searchQuery = "";
                }
                // Restarting at page 0 makes the result replace the list instead of appending to
                // it.
                pageNumber = 0;
                swipeRefresh.setRefreshing(true);
                loadIssues();

            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page, so the adapter's list is replaced rather than
        // extended.
        pageNumber = 0;
        swipeRefresh.setRefreshing(true);
        loadIssues();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt("column-count");
        }
        // Pull-to-refresh restarts from the first page so the results replace the current list.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 0;
                loadIssues();

            }
        });
    }

    /**
     * Copies the current page, search text and assigned-to-me flags into issueFilter and enqueues
     * one request. The callback decides what happens from three things: whether the call
     * succeeded, whether the page is empty, and whether pageNumber is 0.
     */
    private void loadIssues() {
        issueLists = new ArrayList<>();
        issueFilter.setOffset(pageNumber);
        // Forced on every load, overriding whatever assignment flags the filter screen returned.
        issueFilter.setAssignedToMe(true);
        issueFilter.setUnassigned(false);
        issueFilter.setSearchKeyword(searchQuery);
        swipeRefresh.setRefreshing(true);

        // Retrofit on Android delivers these callbacks on the main thread, so they update views
        // directly.
        activity.apiService.getIssuesByFilters(issueFilter).enqueue(new Callback<IssueSummary>() {
            @Override
            public void onFailure(Call<IssueSummary> call, Throwable t) {
                t.printStackTrace();
                swipeRefresh.setRefreshing(false);
                // A failed later page is stepped back so scrolling requests it again, and the
                // issues already shown stay without the empty view over them.
                isLoadingMore = false;
                if (pageNumber > 0) {
                    pageNumber = pageNumber - 1;
                } else {
                    llEmptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(Call<IssueSummary> call, Response<IssueSummary> response) {
                swipeRefresh.setRefreshing(false);
                // An empty or failed first page clears the list and shows the empty view. A failed
                // later page is stepped back; an empty later page keeps the issues shown and leaves
                // isLoadingMore set.
                if (response.isSuccessful() && response.body().getIssues().size() != 0) {
                    isLoadingMore = false;
                    // Only this page's issues; the adapter holds the accumulated list.
                    issueLists = response.body().getIssues();

                    if (adapter == null) {
                        // Set the adapter
                        llEmptyView.setVisibility(View.GONE);
                        // The adapter receives the full summary body along with two listeners:
                        // filter changes made from inside the list, and requests for the next
                        // page.
                        adapter = new IssueListAdapter(activity, response.body(), new IssueListAdapter.FilterListener(){
                            @Override
                            public void onStatusSelected(StatusUpdate statusUpdate) {
                                // The status filter becomes a one-element list holding only the
                                // chosen status, replacing any statuses set before.
                                ArrayList<String> statuses = new ArrayList<>();
                                statuses.add(statusUpdate.getStatus());
                                swipeRefresh.setRefreshing(true);
                                // Resets paging so a later scroll continues from the first page of
                                // the newly filtered results.
                                pageNumber = 0;
                                issueFilter.setOffset(pageNumber);
                                issueFilter.setStatus(statuses);
                                // Sent directly rather than through loadIssues, so the keyword and
                                // assignment flags left by the last loadIssues call are reused
                                // unchanged.
                                activity.apiService.getIssuesByFilters(issueFilter).enqueue(new Callback<IssueSummary>() {
                                    @Override
                                    public void onFailure(Call<IssueSummary> call, Throwable t) {
                                        // On failure the list shown stays as it was; only the
                                        // spinner stops.
                                        swipeRefresh.setRefreshing(false);
                                    }

                                    @Override
                                    public void onResponse(Call<IssueSummary> call, Response<IssueSummary> response) {
                                        if (response.isSuccessful()) {
                                            // Unlike loadIssues, an empty successful result here
                                            // still replaces the list, clearing it.
                                            adapter.replaceIssues(response.body().getIssues(), response.body());
                                            issueLists = new ArrayList<>();
                                            issueLists.addAll(response.body().getIssues());
                                            if (issueLists.size() > 0) {
                                                llEmptyView.setVisibility(View.GONE);
                                            } else {
                                                llEmptyView.setVisibility(View.VISIBLE);
                                            }

                                        }
                                        // Cleared whether or not the call succeeded, so scrolling
                                        // can request pages of the new result set.
                                        isLoadingMore = false;
                                        swipeRefresh.setRefreshing(false);

                                    }
                                });
                            }

                            @Override
                            public void onPrioritySelected(String priority) {
                                swipeRefresh.setRefreshing(true);
                                pageNumber = 0;
                                issueFilter.setOffset(pageNumber);
                                // Stored as one string, and it persists for later loads just like
                                // the status.
                                issueFilter.setPriority(priority);
                                activity.apiService.getIssuesByFilters(issueFilter).enqueue(new Callback<IssueSummary>() {
                                    @Override
                                    public void onFailure(Call<IssueSummary> call, Throwable t) {
                                        swipeRefresh.setRefreshing(false);
                                    }

                                    @Override
                                    public void onResponse(Call<IssueSummary> call, Response<IssueSummary> response) {
                                        if (response.isSuccessful()) {
                                            adapter.replaceIssues(response.body().getIssues(), response.body());
                                            issueLists = new ArrayList<>();
                                            issueLists.addAll(response.body().getIssues());
                                            if (issueLists.size() > 0) {
                                                llEmptyView.setVisibility(View.GONE);
                                            } else {
                                                llEmptyView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        isLoadingMore = false;
                                        swipeRefresh.setRefreshing(false);

                                    }
                                });
                            }
                        }, new IssueListAdapter.LoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // The next page is requested once until a response clears the flag
                                if (!isLoadingMore) {
                                    pageNumber = pageNumber + 1;
                                    // Logs the page about to be requested.
                                    Log.i("LoadMore1", String.valueOf(pageNumber));
                                    loadIssues();
                                }
                                isLoadingMore = true;
                                Log.i("LoadMore2", "LoadMore Called2");
                            }
                        });


                        recyclerView.setAdapter(adapter);
                        // The fade-in plays only when the adapter is first attached, not on later
                        // pages.
                        YoYo.with(Techniques.FadeIn)
                                .duration(1500)
                                .playOn(recyclerView);
                    } else {
                        llEmptyView.setVisibility(View.GONE);
                        // Page 0 comes from resume, refresh, search or the first load, so it
                        // replaces the list; any higher page came from scrolling and is appended.
                        // For example, resuming loads page 0 and replaces, then one scroll loads
                        // page 1 and appends.
                        if (pageNumber == 0) {
                            adapter.replaceIssues(issueLists, response.body());
                        } else {
                            adapter.addIssues(issueLists);
                        }
                    }

                } else if (pageNumber == 0) {
                    // With no adapter yet there is no list to clear, so only the empty view is
                    // shown.
                    if(adapter!=null){
                        // Only a first page clears the list; a later empty page keeps the earlier
                        // pages.
                        adapter.replaceIssues(new ArrayList<>(), response.body());

                    }
                    llEmptyView.setVisibility(View.VISIBLE);
                } else if (!response.isSuccessful()) {
                    isLoadingMore = false;
                    // Steps back so the same page is asked for again: if page 3 fails, pageNumber
                    // returns to 2 and the next scroll requests 3.
                    pageNumber = pageNumber - 1;
                }

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {

            // The parameter shadows the field, hence this.requestCode.
            if(requestCode==this.requestCode){
                // The filter screen returns the whole filter as JSON, which replaces the current
                // one; the reload happens in onResume when the fragment resumes.
                issueFilter=PulseApplication.getInstance().gson.fromJson(data.getStringExtra("filter"),AuditFilter.class);
                // The labels update at once, while the list keeps the old results until the next
                // load.
                ncFilter.setText(issueFilter.getFilterLabels(getContext()));
            }
        }
    }

    /**
     * Registered as a field initializer, which meets the Activity Result API's rule that
     * registration happen before the fragment is created.
     */
    ActivityResultLauncher<Intent> locationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // addIssueSheet is null when this fragment was recreated while the picker was open.
            if (result.getResultCode() == Activity.RESULT_OK && addIssueSheet != null) {
                Intent data = result.getData();
                // Missing extras fall back to 0 for either coordinate.
                addIssueSheet.latitude = data.getDoubleExtra("lat", 0);
                addIssueSheet.longitude = data.getDoubleExtra("lng", 0);
                // Shown as "latitude,longitude", for example 12.5,77.25.
                addIssueSheet.locationText.setText(addIssueSheet.latitude+","+ addIssueSheet.longitude);
            }

        }
    });
}
