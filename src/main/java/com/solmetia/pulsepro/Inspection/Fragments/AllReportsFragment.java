/*
 * Shows a paged, searchable, filterable list of audit reports from the server. onResume,
 * pull-to-refresh and the search icon set page to 0 and call loadReports. loadReports writes page
 * and search text into the shared filter, sends it, and in the callback builds, replaces or
 * extends the ReportAdapter. The adapter's load-more callback bumps page and calls loadReports
 * again, with the loading flag holding back a second request. The filter button hands the filter
 * to PostOffsetModelFilterActivity as JSON, and onActivityResult takes the edited one back.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.app.Activity;
import retrofit2.Callback;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Activities.PostOffsetModelFilterActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.checklist.fill.ReportAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import models.task.AuditRecord;
import models.task.AuditRecordResponse;

import app.model8.TemplateListRequest;

public class AllReportsFragment extends Fragment {
    @BindView(R.id.nc_filter)
    NachoTextView ncFilter;

    private BaseActivity baseActivity;

    private RecyclerView reportList;
    private ReportAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private RelativeLayout searchLayout;
    private ImageView searchIcon;
    private EditText searchInput;
    /**
     * Holds only the records of the latest response; earlier pages are passed to the adapter and
     * not kept here.
     */
    ArrayList<AuditRecord> reports;
    private final int requestCode = 101;

    /**
     * True from a load-more request until a response with records or a failure resets it. An empty
     * later page leaves it true, so no further page is requested until a reload returns rows.
     */
    private boolean loading = false;

    /**
     * Zero-based page for the next request; reset to 0 to reload from the start.
     */
    Integer page = 0;
    private Integer pageSize = 10;
    /**
     * Copied from the search box only when the icon is tapped, so refresh and onResume reuse the
     * last searched text, not what is typed.
     */
    String query = "";

    /**
     * The same object is sent on every load and serialized for the filter screen, so both see the
     * latest page and search text.
     */
    TemplateListRequest filter = new TemplateListRequest();

    /**
     * Example: page 0 returns 10 records and creates the adapter; a scroll calls onLoadMore, page
     * becomes 1 and its 4 records are appended; a refresh sets page 0 and the new records replace
     * the list.
     */
    private void loadReports() {
        reports = new ArrayList<>();

        filter.setPage(page);
        filter.setSearch(query);
        ncFilter.setText(filter.getFilterLabels(getActivity()));
        Log.d("ADebugTag", "Value: " + filter);

        refreshLayout.setRefreshing(true);

        // baseActivity is set in onActivityCreated, which runs before onResume starts the first
        // load; Retrofit delivers both callbacks on the main thread.
        Call<AuditRecordResponse> call = baseActivity.apiService.getCustomerReportListWithOffset(filter);
        call.enqueue(new Callback<AuditRecordResponse>() {
            @Override
            public void onResponse(Call<AuditRecordResponse> call, Response<AuditRecordResponse> response) {
                refreshLayout.setRefreshing(false);
                // A successful response with zero records falls into the empty branch below; on a
                // later page it keeps the rows already shown from earlier pages.
                if (response.isSuccessful() && response.body().getData().size() != 0) {
                    loading = false;

                    reports = response.body().getData();
                    // adapter is null only until the first response with records after
                    // onCreateView, so the list and its load-more listener are set up once per
                    // view.
                    if (adapter == null) {
                        emptyView.setVisibility(View.GONE);
                        adapter = new ReportAdapter(baseActivity, response.body(), new ReportAdapter.LoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Request the next page only once until the current one has arrived
                                if (!loading) {
                                    page++;
                                    loadReports();
                                }
                                // Set after loadReports returns; the callback can run only later
                                // on the main thread, so it resets the flag after this line, never
                                // before.
                                loading = true;
                            }
                        });

                        reportList.setAdapter(adapter);

                        YoYo.with(Techniques.FadeIn).duration(1500).playOn(reportList);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // Page 0 comes from a refresh, search or resume, so its rows replace the
                        // list; any other page extends it.
                        if (page == 0) {
                            adapter.replaceReports(reports);
                        } else {
                            adapter.appendReports(reports);
                        }
                    }

                } else if (page == 0) {
                    // Clearing the adapter keeps stale rows from showing behind the empty view; a
                    // later page keeps the loaded rows.
                    if (adapter != null)
                        adapter.replaceReports(new ArrayList<AuditRecord>());
                    emptyView.setVisibility(View.VISIBLE);
                } else if (!response.isSuccessful()) {
                    // A failed later page is stepped back and load-more re-armed, so scrolling
                    // requests it again.
                    loading = false;
                    page--;
                }
            }

            @Override
            public void onFailure(Call<AuditRecordResponse> call, Throwable t) {
                // A failure re-arms load-more and steps a later page back: page 2 failing leaves
                // page 1, and the next scroll asks for page 2 again.
                refreshLayout.setRefreshing(false);
                loading = false;
                if (page > 0)
                    page--;
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_reports, container, false);
        ButterKnife.bind(this, view);

        reportList = view.findViewById(R.id.rv_report_list);
        reportList.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout = view.findViewById(R.id.swipe_refresh);
        emptyView = view.findViewById(R.id.ll_empty_view);
        searchLayout = view.findViewById(R.id.rl_search_layout);
        searchInput = view.findViewById(R.id.et_search);
        searchIcon = view.findViewById(R.id.iv_search_icon);

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchInput.getText().toString() != null)
                    query = searchInput.getText().toString();
                else
                    query = "";

                page = 0;

                refreshLayout.setRefreshing(true);
                loadReports();
            }
        });

        // The old adapter belongs to the previous RecyclerView, so the first response for this
        // view builds a fresh one.
        adapter = null;

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                pageSize = 10;
                loadReports();
            }
        });

        view.findViewById(R.id.filter_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PostOffsetModelFilterActivity.class);
                // The JSON includes the page and search text last written by loadReports.
                i.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));
                startActivityForResult(i, requestCode);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // Every resume reloads page 0, including the return from the filter screen.
        super.onResume();
        refreshLayout.setRefreshing(true);
        page = 0;
        pageSize = 10;
        loadReports();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseActivity or this cast throws ClassCastException; loadReports uses
        // its apiService.
        baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes leave the filter unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // Only the filter and its chip text are updated here; the list is reloaded the next
            // time onResume runs.
            filter = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("filter"), TemplateListRequest.class);
            ncFilter.setText(filter.getFilterLabels(getActivity()));
        }
    }
}
