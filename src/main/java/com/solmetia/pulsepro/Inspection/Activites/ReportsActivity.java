/*
 * Lists all inspection reports, loaded page by page from apiService.getCustomerReportListWithOffset and narrowed by a
 * search text and a TemplateListRequest filter. fetchReports copies page and searchText into
 * filter, logs it, and feeds the result to a ReportAdapter. That adapter is created on the first
 * non-empty response and afterwards has its reports replaced on page 0 or appended on later pages.
 * Searching, pull-to-refresh and every onResume restart at page 0, and the adapter's load-more
 * callback moves forward one page. The filter is edited in PostOffsetModelFilterActivity and
 * applied on the reload that onResume makes after onActivityResult.
 */
package com.solmetia.pulsepro.Inspection.Activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import app.checklist.fill.ReportAdapter;
import models.task.AuditRecord;
import models.task.AuditRecordResponse;
import app.model8.TemplateListRequest;

public class ReportsActivity extends BaseActivity {

    private RecyclerView reportList;
    private SwipeRefreshLayout swipeRefresh;
    private ReportAdapter adapter;
    private Toolbar toolbar;
    /**
     * Set when load-more requests a page and cleared only by a response with a non-empty data
     * list, so load-more calls in between do nothing.
     */
    private boolean loading = false;
    /** Incremented for each fetchReports call; only the latest request's response is applied. */
    private int requestSerial = 0;
    private LinearLayout emptyView;
    private RelativeLayout searchLayout;
    private EditText searchField;
    private ImageView searchIcon;

    /**
     * Zero-based page sent in filter; page 0 replaces the adapter's reports, and higher pages
     * append.
     */
    Integer page = 0;
    private Integer pageSize = 10;
    String searchText = "";
    ArrayList<AuditRecord> reports;
    TemplateListRequest filter = new TemplateListRequest();
    @BindView(R.id.nc_filter)
    NachoTextView ncFilter;

    private final int filterRequestCode = 101; // The request code

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Fills ncFilter through ReportsActivity_ViewBinding, so it has to come after
        // setContentView.
        ButterKnife.bind(this);
        rootView = findViewById(android.R.id.content);


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.all_inspections));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        reportList = findViewById(R.id.rv_report_list);
        reportList.setLayoutManager(new LinearLayoutManager(this));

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
                // A new search restarts at page 0 so the results replace the list instead of being
                // appended.
                page = 0;
                swipeRefresh.setRefreshing(true);
                fetchReports();
            }
        });
        // Makes the next non-empty response build a new adapter.
        adapter = null;
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                pageSize = 10;
                fetchReports();
            }
        });

        findViewById(R.id.filter_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReportsActivity.this, PostOffsetModelFilterActivity.class);
                // filter goes out as a string from gson.toJson and comes back in the same extra,
                // rebuilt with gson.fromJson in onActivityResult.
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
     * Sends the current page and searchText inside filter; in the callback, onResponse receives the
     * response and onFailure receives a Throwable.
     */
    private void fetchReports() {
        reports = new ArrayList<>();
        filter.setPage(page);
        filter.setSearchText(searchText);
        ncFilter.setText(filter.getFilterLabels(this));

        Log.d("ADebugTag", "Value: " + filter);

        swipeRefresh.setRefreshing(true);
        final int thisRequest = ++requestSerial;
        Call<AuditRecordResponse> call = apiService.getCustomerReportListWithOffset(filter);
        call.enqueue(new Callback<AuditRecordResponse>() {
            @Override
            public void onResponse(Call<AuditRecordResponse> call, Response<AuditRecordResponse> response) {
                // A response to a request that a later refresh, search or resume has replaced is
                // dropped.
                if (thisRequest != requestSerial) {
                    return;
                }
                swipeRefresh.setRefreshing(false);
                // A false response.isSuccessful() or an empty data list for page 0 empties the
                // adapter and shows the empty view; for a later page the reports shown stay.
                if (response.isSuccessful() && response.body().getData().size() != 0) {
                    loading = false;
                    reports = response.body().getData();
                    if (adapter == null) {
                        emptyView.setVisibility(View.GONE);
                        adapter = new ReportAdapter(ReportsActivity.this, response.body(), new ReportAdapter.LoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Example: with page 0 shown, the first load-more call sets page
                                // to 1 and fetches. loading then blocks repeat calls until a
                                // non-empty page comes back.
                                if (!loading) {
                                    page++;

                                    fetchReports();
                                }

                                loading = true;
                            }
                        });
                        reportList.setAdapter(adapter);
                        YoYo.with(Techniques.FadeIn)
                                .duration(1500)
                                .playOn(reportList);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        if (page == 0) {
                            adapter.replaceReports(reports);
                        } else {
                            adapter.appendReports(reports);
                        }
                    }



                } else if (page == 0) {
                    if (adapter != null)
                        adapter.replaceReports(new ArrayList<>());
                    emptyView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<AuditRecordResponse> call, Throwable t) {
                // On a Throwable the existing reports stay in the adapter while the empty view is
                // made visible.
                swipeRefresh.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        swipeRefresh.setRefreshing(true);
        // Resetting to page 0 makes each return to this screen, including from the filter screen,
        // reload the list from the start. onActivityResult runs before onResume, so the new filter
        // is already in place.
        page = 0;
        pageSize = 10;
        fetchReports();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == filterRequestCode) {
                filter = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("filter"), TemplateListRequest.class);
                // Only filter and its summary change here; onResume performs the reload.
                ncFilter.setText(filter.getFilterLabels(this));
            }
        }
    }

}
