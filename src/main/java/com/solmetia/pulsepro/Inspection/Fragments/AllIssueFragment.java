/*
 * Shows a paged list of issues from the server, narrowed by an AuditFilter, a submitted search
 * query and status or priority picks, and lets the user start a new issue report with a picked
 * location. The search icon, pull-to-refresh and onResume reset page to 0 and call loadIssues,
 * which writes page, query and fixed assignment flags into the shared filter and enqueues the
 * request. The first response with issues builds the adapter, whose listeners rerun the request
 * for quick filters or ask for the next page. The filter button round-trips the filter as JSON
 * through IssuesFilterActivity. The add-issue button opens an IncidentReporter that receives
 * coordinates back through locationLauncher.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.app.Activity;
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
import androidx.annotation.Nullable;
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

import androidx.activity.result.contract.ActivityResultContracts;

import incident.IncidentReporter;

import app.model5.AuditFilter;
import app.model5.Issue;
import app.model5.IssueSummary;
import app.model5.StatusUpdate;

import adapter.IssueListAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllIssueFragment extends Fragment {
    private EditText searchField;
    private ImageView searchIcon;
    /**
     * Reporter opened by the latest add-issue tap; the launcher callback writes the picked
     * coordinates into it.
     */
    IncidentReporter locationPicker;
    @BindView(R.id.et_filter)
    NachoTextView ncFilter;
    private BaseActivity baseActivity;
    private RecyclerView recyclerView;
    private IssueListAdapter adapter;
    /**
     * Rows of the latest page, reset at the start of each load and handed to the adapter to
     * replace or append.
     */
    private ArrayList<Issue> issues;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyView;
    /**
     * Checked in onActivityResult so that only the filter activity's result replaces the filter.
     */
    private final int requestCode = 101;
    /**
     * Shared request state: loadIssues rewrites offset, keyword and both assignment flags on every
     * call, while status and priority persist until changed.
     */
    private AuditFilter filter = new AuditFilter();
    /**
     * Zero-based page sent as the offset; 0 replaces the list, and higher values append to it.
     */
    Integer page = 0;
    /**
     * Set by load-more and cleared by a page with issues or by a failed later page, so only one
     * next-page request is in flight at a time.
     */
    private boolean loading = false;
    /**
     * Only the search tap changes it, so refreshes and resumes keep using the last submitted query
     * even if the field has been edited since.
     */
    String query = "";

    /**
     * Registered as a field initializer, so registration happens while the fragment is constructed
     * and before it is created, as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> locationLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK && locationPicker != null) {
                                // There are no request codes
                                Intent data = result.getData();
                                // Coordinates default to 0 when an extra is missing;
                                // locationPicker is the dialog opened by the add-issue button in
                                // this instance (null when the fragment was recreated).
                                locationPicker.latitude = data.getDoubleExtra( "lat", 0 ); ///Latitude is return in this variable
                                locationPicker.longitude = data.getDoubleExtra( "lng", 0 );
                                // The location field shows both values joined by a comma, e.g.
                                // 12.5 and 77.25 become "12.5,77.25".
                                locationPicker.locationText.setText( locationPicker.latitude + "," + locationPicker.longitude );
                            }
                        }
                    });


    public AllIssueFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate( R.layout.inspection_activity_issue_reporting, container, false );

        // This is the same host that onCreate stores; the layout manager and the filter intent use
        // it.
        baseActivity = (BaseActivity) getActivity();
        recyclerView = view.findViewById( R.id.rv_issues_list );
        recyclerView.setLayoutManager( new LinearLayoutManager( baseActivity ) );
        swipeRefresh = view.findViewById( R.id.swipe_refresh );
        emptyView = view.findViewById( R.id.ll_empty_view );

        searchField = view.findViewById( R.id.et_search );
        searchIcon = view.findViewById( R.id.iv_search_icon );

        // Must run before the next line, which needs ncFilter bound.
        ButterKnife.bind( this, view );

        ncFilter.setText( filter.getFilterLabels( getContext() ) );

        view.findViewById( R.id.filter_action_button ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent( baseActivity, IssuesFilterActivity.class );
                // The filter travels as JSON under "filter" and comes back edited under the same
                // key.
                i.putExtra( "filter", PulseApplication.getInstance().gson.toJson( filter ) );
                startActivityForResult( i, requestCode );
            }
        } );

        view.findViewById( R.id.btn_add_issue ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new reporter that replaces the previous one; it gets the
                // launcher so the location result returns to this fragment.
                locationPicker = new IncidentReporter( baseActivity, locationLauncher );
            }
        } );

        searchIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchField.getText().toString() != null) {
                    // The query is captured at tap time; loadIssues reads this field rather than
                    // the text box.
                    query = searchField.getText().toString();
                    page = 0;

                    swipeRefresh.setRefreshing( true );
                    loadIssues();

                }else{
                    query = "";
                    page = 0;
                    swipeRefresh.setRefreshing( true );
                    loadIssues();
                }
            }
        } );

        // Cleared on each view creation so the first page with issues builds a new adapter for the
        // new RecyclerView.
        adapter = null;
        swipeRefresh.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                loadIssues();
            }
        } );

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onActivityResult, so a filter chosen in the filter activity is loaded here.
        page = 0;
        swipeRefresh.setRefreshing( true );

        loadIssues();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        this.baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // Replaces the whole filter, status and priority included, and refreshes the chips;
            // onResume then reloads the list.
            filter = PulseApplication.getInstance().gson.fromJson( data.getStringExtra( "filter" ), AuditFilter.class );
            ncFilter.setText( filter.getFilterLabels( getContext() ) );
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach( context );
    }

    /**
     * Builds one request from the shared filter and the current page, with assigned-to-me and
     * unassigned both forced off; the callbacks run on the main thread. Example: after page 2 was
     * shown, a scroll to the end sets page to 3, offset 3 is sent, and its issues are appended.
     */
    private void loadIssues() {
        issues = new ArrayList<>();
        filter.setOffset( page );
        filter.setAssignedToMe( false );
        filter.setUnassigned( false );
        filter.setSearchKeyword( query );
        swipeRefresh.setRefreshing( true );
        baseActivity.apiService.getIssuesByFilters( filter ).enqueue( new Callback<IssueSummary>() {
            @Override
            public void onFailure(Call<IssueSummary> call, Throwable t) {
                t.printStackTrace();
                // A failed later page is stepped back so scrolling requests it again, and the
                // issues already shown stay without the empty view over them.
                if (loading && page > 0) {
                    page--;
                    loading = false;
                } else {
                    emptyView.setVisibility( View.VISIBLE );
                }
                swipeRefresh.setRefreshing( false );
            }

            @Override
            public void onResponse(Call<IssueSummary> call, Response<IssueSummary> response) {
                swipeRefresh.setRefreshing( false );
                // A failed or empty first page clears the list and shows the empty view; a failed
                // or empty later page keeps the rows already shown.
                if (response.isSuccessful() && response.body().getIssues().size() != 0) {
                    // Clearing the flag lets the next scroll to the end request the following
                    // page.
                    loading = false;
                    issues = response.body().getIssues();
                    if (adapter == null) {
                        emptyView.setVisibility( View.GONE );
                        // The fragment's context is cast to BaseActivity, the same host kept in
                        // baseActivity.
                        adapter = new IssueListAdapter( (BaseActivity) getContext(), response.body(), new IssueListAdapter.FilterListener() {
                            @Override
                            public void onStatusSelected(StatusUpdate s) {
                                // The filter takes a list of statuses, so the single pick is
                                // passed as a one-item list.
                                ArrayList<String> statuses = new ArrayList<>();
                                statuses.add( s.getStatus() );
                                swipeRefresh.setRefreshing( true );
                                // Page resets to 0 and the filter's offset follows, so this
                                // request fetches the first page.
                                page = 0;
                                filter.setOffset( page );
                                filter.setStatus( statuses );
                                // This request bypasses loadIssues and keeps the keyword and flags
                                // that loadIssues last set; the status stays in the filter for
                                // later pages and reloads.
                                baseActivity.apiService.getIssuesByFilters( filter ).enqueue( new Callback<IssueSummary>() {
                                    @Override
                                    public void onFailure(Call<IssueSummary> call, Throwable t) {
                                        swipeRefresh.setRefreshing( false );
                                    }

                                    @Override
                                    public void onResponse(Call<IssueSummary> call, Response<IssueSummary> response) {
                                        if (response.isSuccessful()) {
                                            // The adapter receives both the rows and the whole
                                            // summary, and issues is rebuilt as a copy so that it
                                            // matches what is displayed.
                                            adapter.replaceIssues( response.body().getIssues(),response.body() );
                                            issues = new ArrayList<>();
                                            issues.addAll( response.body().getIssues() );
                                            if (issues.size() > 0) {
                                                emptyView.setVisibility( View.GONE );
                                            } else {
                                                emptyView.setVisibility( View.VISIBLE );
                                            }
                                        }
                                        swipeRefresh.setRefreshing( false );
                                    }
                                } );
                            }

                            @Override
                            public void onPrioritySelected(String p) {
                                // Same as the status pick, with the priority stored in the shared
                                // filter for later loads.
                                swipeRefresh.setRefreshing( true );
                                // As with status, the offset is reset to the first page.
                                page = 0;
                                filter.setOffset( page );
                                filter.setPriority( p );
                                baseActivity.apiService.getIssuesByFilters( filter ).enqueue( new Callback<IssueSummary>() {
                                    @Override
                                    public void onFailure(Call<IssueSummary> call, Throwable t) {
                                        swipeRefresh.setRefreshing( false );
                                    }

                                    @Override
                                    public void onResponse(Call<IssueSummary> call, Response<IssueSummary> response) {
                                        if (response.isSuccessful()) {
                                            adapter.replaceIssues( response.body().getIssues(),response.body() );
                                            issues = new ArrayList<>();
                                            issues.addAll( response.body().getIssues() );
                                            if (issues.size() > 0) {
                                                emptyView.setVisibility( View.GONE );
                                            } else {
                                                emptyView.setVisibility( View.VISIBLE );
                                            }
                                        }
                                        swipeRefresh.setRefreshing( false );
                                    }
                                } );
                            }
                        }, new IssueListAdapter.LoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Request the next page only once until a successful page or a failure clears the flag
                                if (!loading) {
                                    // Example: with page 2 shown and loading false, page becomes 3
                                    // and one request goes out; calls made while it is pending
                                    // only keep the flag set.
                                    page++;
                                    Log.i( "LoadMore1", String.valueOf( page ) );
                                    loadIssues();
                                }
                                // After an empty later page the response steps page back without
                                // clearing the flag, so paging stops until a page with issues
                                // arrives from a refresh, search or resume.
                                loading = true;
                                Log.i( "LoadMore2", "LoadMore Called2" );
                            }
                        } );
                        recyclerView.setAdapter( adapter );

                        YoYo.with( Techniques.FadeIn ).duration( 1500 ).playOn( recyclerView );
                    } else {
                        emptyView.setVisibility( View.GONE );
                        // Page 0 comes from a refresh, search or resume and replaces the rows;
                        // later pages are appended.
                        if (page == 0) {
                            adapter.replaceIssues( issues,response.body() );
                        } else {
                            adapter.addIssues( issues );
                        }
                    }
                } else if (page > 0) {
                    // Past the last page, or a failed later page: keep the rows already shown
                    page--;
                } else {
                    // An existing adapter is emptied so that old issues don't stay visible under
                    // the empty view; before the first page with issues there is nothing to clear.
                    if (adapter != null) {
                        adapter.replaceIssues( new ArrayList<Issue>(),response.body() );
                    }
                    emptyView.setVisibility( View.VISIBLE );
                }
            }
        } );
    }

}
