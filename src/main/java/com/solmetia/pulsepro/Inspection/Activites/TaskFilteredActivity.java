/*
 * Shows the tasks that match one project and one location passed in the Intent. onCreate turns the
 * project_id and location_id extras into one-element id lists, or null when an extra is 0 or
 * missing, and fetchTasks copies them into the shared MissionFilterRequest before each request. A
 * non-empty result fills a new AllTaskAdapter. An empty list, an unsuccessful or body-less
 * response, or a network failure shows the empty view instead. Pull-to-refresh repeats the same
 * request with the same filter.
 */
package com.solmetia.pulsepro.Inspection.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.checklist.fill.AllTaskAdapter;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import models.task.ApplicationSummary;
import models.task.ApplicationSummaryResponse;
import models.task.MissionFilterRequest;

public class TaskFilteredActivity extends BaseActivity {
    private RecyclerView taskList;
    ArrayList<ApplicationSummary> tasks;
    private RecyclerView.Adapter adapter;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyView;
    /**
     * One request object is reused by every fetch; only its location and project lists are set in
     * this class.
     */
    MissionFilterRequest taskFilter = new MissionFilterRequest();
    Integer locationId;
    Integer projectId;
    ArrayList<Integer> projectIds;
    ArrayList<Integer> locationIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inspection_activity_task_filtered);
        rootView = findViewById(android.R.id.content);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.filtered_tasks));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        YoYo.with(Techniques.FadeIn)
                .duration(1500)
                .playOn(findViewById(R.id.swipe_refresh));

        Intent intent = getIntent();
        // getIntExtra returns 0 when the extra is missing, and the checks below treat 0 as no id
        // given.
        locationId = intent.getIntExtra("location_id", 0);
        projectId = intent.getIntExtra("project_id", 0);

        taskList = findViewById(R.id.rv_all_tasks_list);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh = findViewById(R.id.swipe_refresh);
        emptyView = findViewById(R.id.ll_empty_view);
        // The filter comes only from the Intent, so the filter button is hidden.
        findViewById(R.id.filter_action_button).setVisibility(View.GONE);

        if (projectId == 0) {
            // With no project id the request carries a null list rather than a list holding 0; the
            // same rule applies to locations below.
            projectIds = null;
        } else {
            projectIds = new ArrayList<>();
            projectIds.add(projectId);
        }

        if (locationId == 0) {
            locationIds = null;
        } else {
            locationIds = new ArrayList<>();
            locationIds.add(locationId);
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchTasks();
            }
        });
        swipeRefresh.setRefreshing(true);
        fetchTasks();
    }

    private void fetchTasks() {
        tasks = new ArrayList<>();

        // The lists are set again on each fetch, so refreshes send the same ids chosen in
        // onCreate.
        taskFilter.setLocationList(locationIds);
        taskFilter.setProjectIdList(projectIds);

        // Repeated for refreshes started from onCreate, where the spinner is not shown by the
        // gesture.
        swipeRefresh.setRefreshing(true);
        Call<ApplicationSummaryResponse> call = apiService.getShopFilter(taskFilter);
        call.enqueue(new Callback<ApplicationSummaryResponse>() {
            @Override
            public void onResponse(Call<ApplicationSummaryResponse> call, Response<ApplicationSummaryResponse> response) {
                swipeRefresh.setRefreshing(false);
                if (response.isSuccessful() && response.body() != null) {
                    tasks = response.body().getData();
                    // A zero-size list shows the empty view and leaves taskList's current adapter
                    // as it is.
                    if (response.body().getData().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // Each successful non-empty load replaces the adapter, so the list shows
                        // only the latest response.
                        adapter = new AllTaskAdapter(TaskFilteredActivity.this, tasks);
                        taskList.setAdapter(adapter);
                    }
                } else {
                    // An unsuccessful status or a missing body is shown the same way as an empty
                    // result.
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ApplicationSummaryResponse> call, Throwable t) {
                t.printStackTrace();
                swipeRefresh.setRefreshing(false);
                // A network failure also shows the empty view after the spinner stops.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back and closes this screen.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
