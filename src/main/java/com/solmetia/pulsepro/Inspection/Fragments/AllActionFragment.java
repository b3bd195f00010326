/*
 * Shows a paged list of action items fetched from the server, narrowed by a filter, a search text
 * and status or priority picks. onCreate keeps the host BaseActivity and onCreateView wires the
 * views. The search icon, pull-to-refresh and onResume all reset page to 0 and call loadActions.
 * loadActions writes page, search text and the assigned-to-me flag into the shared TaskFilter and
 * enqueues the request. The first response with rows builds the adapter, and later ones replace
 * its rows on page 0 or append them on later pages. The filter button round-trips the filter as
 * JSON through ActionPlanFilterActivity, and the page and loading fields coordinate the adapter's
 * load-more calls with the requests in flight.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.solmetia.pulsepro.Activities.ActionPlanFilterActivity;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import adapter.ActionsAdapter;

import app.model5.ActionSummary;
import app.model5.AuditItem;
import app.model5.StatusUpdate;
import app.model5.TaskFilter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllActionFragment extends Fragment {
    private int columnCount = 1;
    /**
     * Matched in onActivityResult so that only the result of the filter activity started here
     * replaces the filter.
     */
    private final int requestCode = 101;
    private BaseActivity baseActivity;
    /**
     * Shared by every request: loadActions overwrites offset, search keyword and assigned-to-me on
     * each call, while status and priority set by the quick filters or the filter activity stay
     * until replaced.
     */
    private TaskFilter filter = new TaskFilter();
    /**
     * Only ever false in this class, and sent as the filter's assigned-to-me value on every load.
     */
    private Boolean completedOnly = false;
    private EditText searchField;
    private ImageView searchIcon;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    ActionsAdapter adapter;

    /**
     * Zero-based page index sent as the filter offset; 0 means the response replaces the list, and
     * anything higher means it is appended.
     */
    Integer page = 0;
    /**
     * Set by a load-more call and cleared when a page with rows arrives or a request fails, so a
     * scroll to the end triggers one request at a time.
     */
    private boolean loading = false;

    /**
     * Rows of the latest non-empty page, which the adapter appends when that page is past the
     * first.
     */
    ArrayList<AuditItem> actions;

    @BindView(R.id.et_filter)
    NachoTextView ncFilter;

    public LinearLayout emptyView;

    public AllActionFragment() {

    }


    @Override
    @SuppressLint("ResourceType")
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate( R.layout.inspection_fragment_all_actions, container, false );

        searchField = view.findViewById( R.id.et_search );
        searchIcon = view.findViewById( R.id.iv_search_icon );

        recyclerView = view.findViewById( R.id.rv_actions );
        // baseActivity is already set here because onCreate runs before onCreateView.
        recyclerView.setLayoutManager( new LinearLayoutManager( baseActivity ) );

        swipeRefresh = view.findViewById( R.id.swipe_refresh );
        emptyView = view.findViewById( R.id.ll_empty_view );

        YoYo.with( Techniques.FadeIn ).duration( 500 ).playOn( view.findViewById( R.id.et_filter ) );

        // Binding must come before the next line, since ncFilter stays null until ButterKnife
        // fills it.
        ButterKnife.bind( this, view );

        ncFilter.setText( filter.getFilterLabels( getContext() ) );

        view.findViewById( R.id.filter_action_button ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent( baseActivity, ActionPlanFilterActivity.class );
                // The filter travels as a JSON string under "filter", and onActivityResult reads
                // the edited one back under the same key.
                i.putExtra( "filter", PulseApplication.getInstance().gson.toJson( filter ) );
                // Started from the fragment so the result is delivered to this fragment's
                // onActivityResult with request code 101.
                startActivityForResult( i, requestCode );
            }
        } );

        searchIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchField.getText().toString() != null) {
                    // Only the page is reset here; loadActions reads the search text straight from
                    // the field.
                    page = 0;

                    swipeRefresh.setRefreshing( true );

                    loadActions();
                }
            }
        } );

        // Cleared on each view creation so the first page with rows builds a new adapter for the
        // newly inflated RecyclerView.
        adapter = null;

        swipeRefresh.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                loadActions();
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

        // Also runs after returning from the filter activity, because onActivityResult is
        // delivered before onResume, so a newly chosen filter is loaded here.
        page = 0;
        swipeRefresh.setRefreshing( true );

        loadActions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // The host must be a BaseActivity; its apiService serves every request, and it is the
        // context for the layout manager and the intents.
        this.baseActivity = (BaseActivity) getActivity();
        if (getArguments() != null) {
            columnCount = getArguments().getInt( "column-count" );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // Replaces the whole filter, including status and priority chosen by the quick
            // filters, and refreshes the chips; the list itself is reloaded by onResume.
            filter = PulseApplication.getInstance().gson.fromJson( data.getStringExtra( "filter" ), TaskFilter.class );
            ncFilter.setText( filter.getFilterLabels( getContext() ) );
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach( context );
    }

    /**
     * Builds one request from the shared filter and the current page; Retrofit runs the callbacks
     * on the main thread, so they touch views directly. Example: after page 0 and a scroll to the
     * end, page is 1, the offset sent is 1, and the rows that come back are appended.
     */
    private void loadActions() {
        filter.setOffset( page );
        filter.setAssignedToMe( completedOnly );
        filter.setSearchKeyword( searchField.getText().toString() );
        swipeRefresh.setRefreshing( true );
        baseActivity.apiService.getActionsByFilters( filter ).enqueue( new Callback<ActionSummary>() {
            @Override
            public void onFailure(Call<ActionSummary> call, Throwable t) {
                t.printStackTrace();

                swipeRefresh.setRefreshing( false );
                loading = false;
                // A failed later page is asked for again on the next scroll to the end.
                if (page > 0) page--;
                else emptyView.setVisibility( View.VISIBLE );
            }

            @Override
            public void onResponse(Call<ActionSummary> call, Response<ActionSummary> response) {
                swipeRefresh.setRefreshing( false );
                // An empty first page counts the same as a failure: the list is cleared and the
                // empty view shown; an empty or failed later page keeps the rows already loaded.
                if (response.isSuccessful() && response.body().getActions().size() != 0) {
                    // Clearing the flag lets the next scroll to the end ask for the following
                    // page.
                    loading = false;
                    actions = response.body().getActions();
                    // Only the first page with rows creates the adapter; until then the empty view
                    // stays as it was.
                    if (adapter == null) {
                        emptyView.setVisibility( View.GONE );
                        adapter = new ActionsAdapter( baseActivity, response.body(), true, new ActionsAdapter.ActionFilterListener() {
                            @Override
                            public void onStatusFilter(StatusUpdate status) {
                                // A status pick is stored in the shared filter, so it also applies
                                // to later pages and reloads; this request skips loadActions and
                                // reuses the keyword and flag that loadActions last set.
                                swipeRefresh.setRefreshing( true );
                                page = 0;
                                filter.setOffset( page );
                                filter.setStatus( status.getStatus() );
                                baseActivity.apiService.getActionsByFilters( filter ).enqueue( new Callback<ActionSummary>() {
                                    @Override
                                    public void onFailure(Call<ActionSummary> call, Throwable t) {
                                        swipeRefresh.setRefreshing( false );
                                    }

                                    @Override
                                    public void onResponse(Call<ActionSummary> call, Response<ActionSummary> response) {
                                        if (response.isSuccessful()) {
                                            adapter.replaceActions( response.body() );
                                            // This checks the body just received, so the empty
                                            // view matches the rows shown.
                                            if (response.body().getActions().size() > 0) {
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
                            public void onPriorityFilter(String p) {
                                swipeRefresh.setRefreshing( true );
                                page = 0;
                                filter.setOffset( page );
                                filter.setPriority( p );
                                baseActivity.apiService.getActionsByFilters( filter ).enqueue( new Callback<ActionSummary>() {
                                    @Override
                                    public void onFailure(Call<ActionSummary> call, Throwable t) {
                                        swipeRefresh.setRefreshing( false );
                                    }

                                    @Override
                                    public void onResponse(Call<ActionSummary> call, Response<ActionSummary> response) {
                                        if (response.isSuccessful()) {
                                            adapter.replaceActions( response.body() );
                                            if (response.body().getActions().size() > 0) {
                                                emptyView.setVisibility( View.GONE );
                                            } else {
                                                emptyView.setVisibility( View.VISIBLE );
                                            }
                                        }
                                        swipeRefresh.setRefreshing( false );
                                    }
                                } );
                            }
                        }, new ActionsAdapter.LoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Request the next page only once until a successful page clears the flag
                                if (!loading) {
                                    page++;
                                    loadActions();
                                }
                                // The flag is set even when no request is sent; only a non-empty
                                // successful page or a failed request clears it, so after an
                                // empty page paging stops until the list is reloaded.
                                loading = true;
                            }
                        } );
                        // The fade-in plays only when the adapter is first attached.
                        recyclerView.setAdapter( adapter );
                        YoYo.with( Techniques.FadeIn ).duration( 500 ).playOn( recyclerView );
                    } else {
                        emptyView.setVisibility( View.GONE );
                        // Page 0 comes from a refresh, search, resume or reload, so it replaces
                        // the rows; a later page is appended from actions, e.g. page 2 adds its
                        // rows after those of pages 0 and 1.
                        if (page == 0) {
                            adapter.replaceActions( response.body() );
                        } else {
                            adapter.addActions( actions );
                        }
                    }
                } else if (page == 0) {
                    if (adapter != null) {
                        // Replaced with an empty summary so stale rows are not left under the
                        // empty view; an empty or failed later page keeps the loaded rows.
                        adapter.replaceActions( new ActionSummary() );
                    }
                    emptyView.setVisibility( View.VISIBLE );
                }
            }
        } );
    }

}
