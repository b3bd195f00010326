/*
 * Lists the user's completed inspections, loaded page by page from apiService.getPastMissions
 * and narrowed by a search text and a TemplateListRequest filter. Every load goes through
 * fetchTasks, which copies page and searchText into filter and feeds the result to a
 * PastTaskAdapter. The first non-empty result creates the adapter; later ones replace its list on
 * page 0 or append to it otherwise. The search icon and pull-to-refresh reset page to 0, the
 * adapter's load-more callback advances it, and the filter comes back from
 * PostOffsetModelFilterActivity through onActivityResult.
 */
package com.solmetia.pulsepro.Inspection.Activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.PostOffsetModelFilterActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import adapter.PastTaskAdapter;
import models.task.MissionDetail;
import models.task.MissionDetailsResponse;
import app.model8.TemplateListRequest;

public class PastTasksActivity extends BaseActivity {
    private RecyclerView historyList;
    private SwipeRefreshLayout swipeRefresh;
    private PastTaskAdapter adapter;
    private Toolbar toolbar;
    /**
     * Guards load-more: set after a next page is requested, and cleared only when a response
     * brings a non-empty list.
     */
    private boolean loading = false;
    private LinearLayout emptyView;
    private RelativeLayout searchLayout;
    private EditText searchField;
    private ImageView searchIcon;

    /**
     * Zero-based page index sent in filter; 0 means the list is replaced, anything higher means it
     * is appended.
     */
    Integer page = 0;
    private Integer pageSize = 10;
    String searchText = "";
    ArrayList<MissionDetail> tasks;
    TemplateListRequest filter = new TemplateListRequest();
    @BindView(R.id.nc_filter)
    NachoTextView ncFilter;

    private final int filterRequestCode = 101; // The request code

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspection_activity_past_tasks);
        // Must follow setContentView, since it fills ncFilter from the inflated views through
        // PastTasksActivity_ViewBinding.
        ButterKnife.bind(this);
        rootView = findViewById(android.R.id.content);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.my_completed_inspections));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        historyList = findViewById(R.id.rv_history);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh = findViewById(R.id.swipe_refresh);
        emptyView = findViewById(R.id.ll_empty_view);
        searchLayout = findViewById(R.id.rl_search_layout);
        searchField = findViewById(R.id.et_search);
        searchIcon = findViewById(R.id.iv_search_icon);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchField.getText().toString() != null) {
                    searchText = searchField.getText().toString();
                } else {
                    searchText = "";
                }
                // A new search starts again from the first page so the adapter replaces rather
                // than appends.
                page = 0;
                swipeRefresh.setRefreshing(true);
                fetchTasks();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                pageSize = 10;
                fetchTasks();
            }
        });

        findViewById(R.id.filter_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PastTasksActivity.this, PostOffsetModelFilterActivity.class);
                // filter travels as a string made by gson.toJson and comes back in the same extra, to
                // be rebuilt by gson.fromJson in onActivityResult.
                intent.putExtra("filter",
                        PulseApplication.getInstance().gson.toJson(filter)
                );
                startActivityForResult(intent, filterRequestCode);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // app icon in action bar clicked
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the request from the current page, searchText and filter, then handles the callback:
     * onResponse gets the response and onFailure gets a Throwable.
     */
    private void fetchTasks() {
        tasks = new ArrayList<>();
        ncFilter.setText(filter.getFilterLabels(this));

        filter.setPage(page);
        filter.setSearchText(searchText);
        swipeRefresh.setRefreshing(true);
        Call<MissionDetailsResponse> call = apiService.getPastMissions(filter);
        call.enqueue(new Callback<MissionDetailsResponse>() {
            @Override
            public void onResponse(Call<MissionDetailsResponse> call, Response<MissionDetailsResponse> response) {
                swipeRefresh.setRefreshing(false);
                // Both a true response.isSuccessful() and a non-empty mission list are needed. Anything else
                // on the first page clears the adapter and shows the empty view; an empty later page
                // keeps the tasks already loaded.
                if (response.isSuccessful() && response.body().getMissions().size() != 0) {
                    loading = false;
                    tasks = response.body().getMissions();
                    if (adapter == null) {
                        emptyView.setVisibility(View.GONE);

                        // The adapter is built once, from the first non-empty response; later
                        // responses only replace or append its tasks.
                        adapter = new PastTaskAdapter(PastTasksActivity.this, response.body(), new PastTaskAdapter.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Only the first load-more call after a response fetches. For
                                // example, with page 0 shown, the first call requests page 1 and
                                // sets loading, and further calls are ignored until a non-empty
                                // page arrives and onResponse resets it.
                                if (!loading) {
                                    page++;
                                    fetchTasks();
                                }

                                loading = true;
                            }
                        });
                        historyList.setAdapter(adapter);
                        YoYo.with(Techniques.FadeIn)
                                .duration(1500)
                                .playOn(findViewById(R.id.rv_history));
                    } else {
                        emptyView.setVisibility(View.GONE);
                        if (page == 0) {
                            adapter.replaceTasks(tasks);
                        } else {
                            adapter.appendTasks(tasks);
                        }
                    }



                } else if (page == 0) {
                    if (adapter != null)
                        adapter.replaceTasks(new ArrayList<>());
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MissionDetailsResponse> call, Throwable t) {
                // On a Throwable the adapter keeps its current tasks while the empty view is made
                // visible.
                t.printStackTrace();
                swipeRefresh.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        swipeRefresh.setRefreshing(true);
        // Runs on first start and on each return to the screen, including after the filter screen,
        // because onActivityResult is delivered before onResume. It starts again from the first
        // page, so the results replace the list rather than being appended to it.
        page = 0;
        fetchTasks();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == filterRequestCode) {
                // Only the filter and its summary are updated here; the reload comes from the
                // onResume that follows.
                filter = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("filter"), TemplateListRequest.class);
                ncFilter.setText(filter.getFilterLabels(this));
            }
        }
    }
}
