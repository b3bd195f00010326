/*
 * Shows the user's past missions as a paged list. fetchTasks sends the shared TemplateListRequest
 * filter, with the current page, to getPastMissions. Its response either creates the adapter,
 * replaces its rows (page 0) or appends them (later pages). Page 0 is requested on every resume
 * and on pull-to-refresh, and the adapter's load-more callback raises page and fetches again. The
 * filter screen receives the filter as JSON and returns an edited copy, which replaces the field
 * before the fetch that onResume starts. Typing in the search box only narrows rows the adapter
 * already holds.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.PostOffsetModelFilterActivity;
import com.solmetia.pulsepro.Inspection.Activites.AssignedTasksActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import adapter.PastTaskAdapter;
import models.task.MissionDetail;
import models.task.MissionDetailsResponse;
import app.model8.TemplateListRequest;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class MyTaskHistoryFragment extends Fragment {
    private int columnCount = 1;
    /**
     * Matched in onActivityResult so that only results from the filter screen replace the filter.
     */
    private final int filterRequestCode = 101;
    private RecyclerView recyclerView;
    /**
     * Guards against a second load-more request. It is set after each load-more trigger and
     * cleared only by a successful, non-empty response, so after an empty or failed later page it
     * stays set.
     */
    private boolean loadingMore = false;
    /**
     * Zero-based page index copied into the filter before each request. Resume and refresh reset
     * it to 0, and each load-more raises it by one.
     */
    Integer page = 0;
    private Integer pageSize = 10;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyView;
    /**
     * Holds only the rows from the latest response; the adapter keeps the accumulated list.
     */
    ArrayList<MissionDetail> tasks;
    AssignedTasksActivity activity;
    private RelativeLayout searchLayout;
    private EditText searchEditText;
    private ImageView searchIcon;
    @BindView(R.id.nc_filter)
    NachoTextView ncFilter;
    /**
     * Shared request object: it carries the page number, is shown as labels in ncFilter, and is
     * round-tripped as JSON through the filter screen.
     */
    TemplateListRequest filter = new TemplateListRequest();
    private PastTaskAdapter adapter;

    public MyTaskHistoryFragment() {
    }

    private void fetchTasks()
    {
        // Stays empty if the request fails or returns no rows.
        tasks = new ArrayList<>();
        filter.setPage(page);

        // Labels are rebuilt on every fetch so they match a filter just returned from the filter
        // screen.
        ncFilter.setText(filter.getFilterLabels(getContext()));

        swipeRefresh.setRefreshing(true);
        activity.apiService.getPastMissions(filter).enqueue(new Callback<MissionDetailsResponse>() {
            @Override
            public void onResponse(Call<MissionDetailsResponse> call, final Response<MissionDetailsResponse> response) {

                swipeRefresh.setRefreshing(false);
                // An empty first page counts as "no results"; on page 2 or later the rows already
                // loaded stay.
                if(response.isSuccessful() && response.body().getMissions().size() != 0)
                {
                    loadingMore = false;
                    tasks = response.body().getMissions();
                    // The first non-empty response after the view is created builds the adapter
                    // from the whole response; later responses go to replace or append instead.
                    if ( adapter == null)
                    {
                        emptyView.setVisibility(View.GONE);

                        adapter =  new PastTaskAdapter(activity,response.body(), new PastTaskAdapter.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Example: page 0 shows ten rows, and scrolling to the end sets
                                // page to 1 and fetches. If that page has rows they are appended;
                                // if it is empty nothing changes and loadingMore stays true.
                                if(!loadingMore)
                                {
                                    page = page +1;
                                    fetchTasks();
                                }
                                // The request is asynchronous, so this runs before any response
                                // can clear the flag.
                                loadingMore = true;
                            }
                        });

                        recyclerView.setAdapter(adapter);
                    }
                    else {
                        emptyView.setVisibility(View.GONE);

                        if(page == 0)
                        {
                            adapter.replaceTasks(tasks);
                        }else {
                            adapter.appendTasks(tasks);
                        }
                    }

                }
                else if (page == 0) {
                    if(adapter!=null)
                    {
                        adapter.replaceTasks(new ArrayList<>());
                    }
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MissionDetailsResponse> call, Throwable t) {
                t.printStackTrace();

                swipeRefresh.setRefreshing(false);
                // A failed request on any page shows the empty view without clearing the adapter's
                // rows.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_past_tasks, container, false);
        ButterKnife.bind(this, view);

        recyclerView = view.findViewById(R.id.rv_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        emptyView = view.findViewById(R.id.ll_empty_view);
        searchLayout = view.findViewById(R.id.rl_search_layout);
        searchEditText = view.findViewById(R.id.et_search);
        searchIcon = view.findViewById(R.id.iv_search_icon);
        // A recreated view starts without an adapter, so the next successful response builds one
        // for the new RecyclerView.
        adapter = null;
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page, so its response replaces the list instead
                // of appending to it.
                page = 0;
                pageSize = 10;
                fetchTasks();
            }
        });

        view.findViewById(R.id.filter_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PostOffsetModelFilterActivity.class);
                // The filter travels as JSON under the same key that onActivityResult reads back.
                intent.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));

                startActivityForResult(intent, filterRequestCode);
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 0, including the return from the filter screen. Android
        // delivers onActivityResult before onResume, so the returned filter is already in place.
        page = 0;
        pageSize = 10;
        swipeRefresh.setRefreshing(true);
        fetchTasks();
        
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fetchTasks needs this activity's apiService, and the cast throws if the host is another
        // activity type.
        activity = (AssignedTasksActivity) getActivity();
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
        // searchEditText is assigned in onCreateView, so this only works if onActivityCreated runs after
        // onCreateView.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Abstract Method of TextWatcher Interface.
                if(adapter!=null)
                {
                    // Narrows only the rows the adapter already holds; no new request is sent.
                    adapter.getFilter().filter(s.toString());
                }

            }


            @Override
            public void afterTextChanged(Editable s) {
                // Abstract Method of TextWatcher Interface.
            }


        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == filterRequestCode) {
            // Replaces the whole filter object, including its page value, which fetchTasks
            // overwrites before the next request.
            filter = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("filter"), TemplateListRequest.class);
            ncFilter.setText(filter.getFilterLabels(getContext()));
        }

    }
}
