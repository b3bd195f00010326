/*
 * Shows a paged, searchable list of action items fetched from the API, which the user can narrow
 * through a filter screen, status and priority choices, and a search keyword. One TaskFilter holds
 * the query. fetchActions copies pageIndex, the assigned-to-me flag and the search text into it
 * and enqueues the request; the callback replaces the adapter rows for page 0 and appends them for
 * later pages. The adapter is built on the first successful non-empty response and reused
 * afterwards, including when the view is recreated. onResume's fetch needs swipeRefresh from
 * onCreateView and activity from onActivityCreated, and the fragment lifecycle runs those two
 * first.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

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

public class MyActionFragment extends Fragment {

    private int columnCount = 1;
    /**
     * Request code for the filter screen; onActivityResult applies a result only when it matches
     * this value.
     */
    private final int requestCode=101;
    /**
     * Page counter sent as the filter offset. 0 means a fresh query whose results replace the
     * list; each load-more raises it by one and appends.
     */
    Integer pageIndex = 0;
    /**
     * Actions from the latest successful response, passed to addActions when a later page is
     * appended.
     */
    ArrayList<AuditItem> actions;
    /**
     * Null until the first successful response with at least one action. The fetch callback and
     * onCreateView both check it before use.
     */
    ActionsAdapter adapter;
    /**
     * Shared query state. fetchActions and the status and priority callbacks all write into this
     * one object, so a status or priority chosen in the adapter stays in effect for later pages
     * and searches until the filter screen's result replaces the object.
     */
    private TaskFilter filter = new TaskFilter();


    private RecyclerView recyclerView;
    private ImageView searchIcon;
    private EditText searchEditText;
    public LinearLayout emptyView;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * fetchActions always sends this flag, and nothing in this class changes it from true.
     */
    private Boolean assignedToMe = true;
    /**
     * Guards load-more. onLoadMore sets it, and either callback of fetchActions clears it.
     */
    private boolean loading = false;

    /**
     * Chips that show the labels of the current TaskFilter; ButterKnife.bind in onCreateView
     * assigns this field.
     */
    @BindView(R.id.et_filter)
    NachoTextView ncFilter;

    /**
     * Host activity, set in onActivityCreated. Its apiService makes every request, and it is
     * passed to the adapter.
     */
    private BaseActivity activity;

    public MyActionFragment() {
    }

    /**
     * Requests the page at pageIndex. Callers set pageIndex to 0 for a fresh query, and
     * onResponse replaces or appends according to pageIndex.
     */
    private void fetchActions() {
        // The offset, flag and keyword are overwritten on every call, while the status and
        // priority set elsewhere are left in the filter and still apply.
        filter.setOffset(pageIndex);
        filter.setAssignedToMe(assignedToMe);
        filter.setSearchKeyword(searchEditText.getText().toString());
        swipeRefresh.setRefreshing(true);
        Call<ActionSummary> call = activity.apiService.getActionsByFilters(filter);
        call.enqueue(new Callback<ActionSummary>() {
            @Override
            public void onFailure(Call<ActionSummary> call, Throwable t) {
                t.printStackTrace();
                loading = false;
                swipeRefresh.setRefreshing(false);
                // A failed later page is stepped back so scrolling requests it again, and the
                // actions already shown stay without the empty view over them.
                if (pageIndex > 0)
                    pageIndex--;
                else
                    emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<ActionSummary> call, Response<ActionSummary> response) {

                swipeRefresh.setRefreshing(false);
                // An unsuccessful response or an empty action list on the first page clear the
                // adapter and show the empty view; on a later page the rows stay and the page is
                // stepped back. When the response is not successful, the body is never read.
                if (!(response.isSuccessful()) || response.body().getActions().size() == 0) {
                    if (pageIndex > 0) {
                        pageIndex--;
                    } else {
                        if (adapter != null) {
                            adapter.replaceActions(new ActionSummary());
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    loading = false;
                } else {
                    loading = false;
                    // Kept for the append branch; a first page goes to the adapter as the whole
                    // response body instead.
                    actions = response.body().getActions();
                    // The first successful page builds the adapter with both listeners. Later
                    // responses, including those after a refresh, go through replaceActions or
                    // addActions.
                    if (adapter == null) {
                        emptyView.setVisibility(View.GONE);
                        adapter = new ActionsAdapter(activity, response.body(), false, new ActionsAdapter.ActionFilterListener() {
                            @Override
                            public void onStatusFilter(StatusUpdate status) {
                                // A status choice restarts at page 0 and replaces the rows
                                // directly, without going through fetchActions. The search text
                                // and assigned flag sent are whatever the last fetchActions left
                                // in the filter, and loading is not changed.
                                swipeRefresh.setRefreshing(true);
                                pageIndex = 0;
                                filter.setOffset(pageIndex);
                                filter.setStatus(status.getStatus());
                                Call<ActionSummary> call = activity.apiService.getActionsByFilters(filter);
                                call.enqueue(new Callback<ActionSummary>() {
                                    @Override
                                    public void onFailure(Call<ActionSummary> call, Throwable t) {
                                        // A failed status query leaves the current rows and the
                                        // empty view as they were; only the spinner stops.
                                        swipeRefresh.setRefreshing(false);
                                    }

                                    @Override
                                    public void onResponse(Call<ActionSummary> call, Response<ActionSummary> response) {
                                        // An unsuccessful response changes nothing except stopping
                                        // the spinner.
                                        if (response.isSuccessful()) {
                                            adapter.replaceActions(response.body());
                                            // The empty view state is taken from the new
                                            // response body.
                                            if (response.body().getActions().size() > 0) {
                                                emptyView.setVisibility(View.GONE);
                                            } else
                                                emptyView.setVisibility(View.VISIBLE);
                                        }
                                        swipeRefresh.setRefreshing(false);
                                    }
                                });
                            }

                            @Override
                            public void onPriorityFilter(String priority) {
                                // Same flow as the status choice, but for priority. The status
                                // already in the filter stays there, so both narrow the query
                                // together.
                                swipeRefresh.setRefreshing(true);
                                pageIndex = 0;
                                filter.setOffset(pageIndex);
                                filter.setPriority(priority);
                                Call<ActionSummary> call = activity.apiService.getActionsByFilters(filter);
                                call.enqueue(new Callback<ActionSummary>() {
                                    @Override
                                    public void onFailure(Call<ActionSummary> call, Throwable t) {
                                        swipeRefresh.setRefreshing(false);
                                    }

                                    @Override
                                    public void onResponse(Call<ActionSummary> call, Response<ActionSummary> response) {
                                        if (response.isSuccessful()) {
                                            adapter.replaceActions(response.body());
                                            if (response.body().getActions().size() > 0) {
                                                emptyView.setVisibility(View.GONE);
                                            } else
                                                emptyView.setVisibility(View.VISIBLE);
                                        }
                                        swipeRefresh.setRefreshing(false);
                                    }
                                });
                            }
                        }, new ActionsAdapter.LoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Only request again when no load is already pending
                                if (!loading) {
                                    pageIndex++;
                                    fetchActions();
                                }
                                // Set after the check in either case, so repeated scroll triggers
                                // during one request add no extra pages. For example, at page 2
                                // with loading false, onLoadMore raises pageIndex to 3 and
                                // fetches; a second trigger before the response only leaves
                                // loading true.
                                loading = true;
                            }
                        });
                        // Attached here because the adapter did not exist when onCreateView ran;
                        // the fade-in plays only on this first fill.
                        recyclerView.setAdapter(adapter);
                        YoYo.with(Techniques.FadeIn)
                                .duration(500)
                                .playOn(recyclerView);
                    } else {
                        // Later responses hide the empty view. Page 0 (refresh, search or resume)
                        // replaces the rows, while a higher page appends; for example, pageIndex 3
                        // adds the new actions below those already shown.
                        emptyView.setVisibility(View.GONE);
                        if (pageIndex == 0)
                            adapter.replaceActions(response.body());
                        else
                            adapter.addActions(actions);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the list and wires the search and filter controls. No request is made here; the
        // first fetch comes from onResume.
        View view = inflater.inflate(R.layout.inspection_fragment_all_actions, container, false);
        searchEditText = view.findViewById(R.id.et_search);
        searchIcon = view.findViewById(R.id.iv_search_icon);
        recyclerView = view.findViewById(R.id.rv_actions);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // An adapter kept from an earlier view is reattached, so the rows show at once after the
        // view is recreated.
        if (adapter != null)
            recyclerView.setAdapter(adapter);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        emptyView = view.findViewById(R.id.ll_empty_view);
        YoYo.with(Techniques.FadeIn)
                .duration(1000)
                .playOn(view.findViewById(R.id.et_filter));
        // Binding must come before ncFilter is used on the next line, where the chips take the
        // labels of the current filter.
        ButterKnife.bind(this, view);
        ncFilter.setText(filter.getFilterLabels(getContext()));


        view.findViewById(R.id.filter_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent filterIntent = new Intent(activity, ActionPlanFilterActivity.class);
                // The filter travels as JSON under the "filter" key, and onActivityResult reads
                // the returned filter under the same key.
                filterIntent.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));
                startActivityForResult(filterIntent, requestCode);
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(searchEditText.getText().toString() == null)) {
                    // A search tap restarts at page 0, and fetchActions sends the box's current
                    // text as the keyword.
                    pageIndex = 0;
                    swipeRefresh.setRefreshing(true);
                    fetchActions();
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from page 0. A filter applied in onActivityResult
        // takes effect on this reload, because that result is delivered before the fragment
        // resumes.
        pageIndex = 0;
        swipeRefresh.setRefreshing(true);
        fetchActions();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity must be set before any fetch, because fetchActions calls activity.apiService.
        activity = (BaseActivity) getActivity();
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
        // Pull-to-refresh restarts at page 0; the gesture itself is already showing the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                fetchActions();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = this.getActivity();

        // Only an OK result from the filter screen is applied. The parsed filter replaces the old
        // object whole, so status or priority chosen in the adapter is whatever the returned JSON
        // holds.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            String filterStr = data.getStringExtra("filter");
            filter = PulseApplication.getInstance().gson.fromJson(filterStr, TaskFilter.class);
            ncFilter.setText(filter.getFilterLabels(getContext()));
        }
    }
}
