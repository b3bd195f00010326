/*
 * Shows a paged list of the user's past missions, fetched with getPastMissions on the activity's
 * apiService using one TemplateListRequest. That request carries the offset and search keyword and
 * is also shown as labels in ncFilter. Resume, pull-to-refresh and the search icon restart at page
 * 0. The adapter's load-more callback advances pageNumber and calls loadReports again. The
 * response builds the adapter, replaces its rows on page 0 or appends them. The filter screen
 * receives the request as JSON and returns a replacement that takes effect on the next load.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import adapter.PastTaskAdapter;
import models.task.MissionDetail;
import models.task.MissionDetailsResponse;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import app.model8.TemplateListRequest;

public class MyReportsFragment extends Fragment {

    private RelativeLayout searchLayout;
    private EditText etSearch;
    private BaseActivity activity;
    private RecyclerView rvHistory;
    private PastTaskAdapter adapter;
    ArrayList<MissionDetail> lists;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout llEmptyView;
    /**
     * Set by every load-more call and cleared only by a successful non-empty response. An empty or
     * failed later page therefore stops paging until a reload returns rows.
     */
    private boolean isLoadingMore = false;
    /**
     * Sent as the request offset and stepped by one per page, so the second page sends 1.
     */
    Integer pageNumber=0;
    @BindView(R.id.nc_filter)
    NachoTextView ncFilter;
    private Integer pageSize=10;
    String searchQuery="";
    /**
     * The single request object reused for every load; loadReports overwrites only its offset and
     * keyword.
     */
    TemplateListRequest filter=new TemplateListRequest();
    private ImageView iv_search_icon;
    /**
     * Tags the filter-screen launch; onActivityResult compares against this field because its
     * parameter shadows it.
     */
    private final int requestCode=101;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_my_reports, container, false);
        // Must run before loadReports, which writes to ncFilter.
        ButterKnife.bind(this,view);
        rvHistory=view.findViewById(R.id.rv_history);
        // activity is still null here when the view is created before onActivityCreated runs, so the layout
        // manager is given whatever value the field holds at that point.
        rvHistory.setLayoutManager(new LinearLayoutManager(activity));
        swipeRefresh=view.findViewById(R.id.swipe_refresh);
        llEmptyView=view.findViewById(R.id.ll_empty_view);
        searchLayout=view.findViewById(R.id.rl_search_layout);
        etSearch=view.findViewById(R.id.et_search);

        iv_search_icon=view.findViewById(R.id.iv_search_icon);
        iv_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query is captured on tap only, and it persists through refreshes and later
                // pages.
                if (etSearch.getText().toString() != null) {
                    searchQuery = etSearch.getText().toString();
                } else {
                    searchQuery = "";
                }
                pageNumber = 0;
                swipeRefresh.setRefreshing(true);
                loadReports();

            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 0 makes the response replace the rows instead of appending.
                pageNumber=0;
                pageSize=10;
                loadReports();

            }
        });

        view.findViewById(R.id.filter_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, PostOffsetModelFilterActivity.class);
                // Passed as JSON under the "filter" key, the same key onActivityResult reads the
                // returned filter from.
                intent.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));
                startActivityForResult(intent,requestCode);
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        swipeRefresh.setRefreshing(true);
       // Each return to the screen reloads from the first page using the current filter.
       pageNumber = 0;
       loadReports();
    }

    /**
     * Refreshes the filter labels, writes the page and keyword into the shared request and
     * enqueues it. The callback then builds, replaces or extends the adapter's rows depending on
     * whether pageNumber is 0.
     */
    private void loadReports(){
        lists=new ArrayList<>();
        // Labels are recomputed on every load, so a filter returned from the filter screen shows
        // here as well.
        ncFilter.setText(filter.getFilterLabels(activity));
        filter.setOffset(pageNumber);
        filter.setSearchKeyword(searchQuery);
        swipeRefresh.setRefreshing(true);

        // activity is assigned in onActivityCreated, which the lifecycle runs before onResume
        // triggers the first load.
        activity.apiService.getPastMissions(filter).enqueue(new Callback<MissionDetailsResponse>() {
            @Override
            public void onFailure(Call<MissionDetailsResponse> call, Throwable t) {
                t.printStackTrace();
                swipeRefresh.setRefreshing(false);
                // A failure on any page shows the empty view and leaves pageNumber and
                // isLoadingMore unchanged.
                llEmptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<MissionDetailsResponse> call, Response<MissionDetailsResponse> response) {
                swipeRefresh.setRefreshing(false);
                // An empty first page is handled like a failure: the list is cleared and the empty
                // view shown. An empty later page keeps the loaded rows.
                if (response.isSuccessful() && response.body().getMissions().size() != 0) {
                    isLoadingMore = false;
                    // Only this page's missions; the adapter keeps the accumulated rows.
                    lists = response.body().getMissions();
                    if (adapter == null) {
                        // Set the adapter
                        llEmptyView.setVisibility(View.GONE);
                        // The first non-empty page creates the adapter with the full response and
                        // the load-more listener; later pages reuse it.
                        adapter = new PastTaskAdapter(activity, response.body(), new PastTaskAdapter.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // The next page is requested once until a response clears the flag
                                if (!isLoadingMore) {
                                    pageNumber = pageNumber + 1;

                                    loadReports();
                                }
                                isLoadingMore = true;
                            }
                        });
                        rvHistory.setAdapter(adapter);
                        // The fade-in plays only when the adapter is first attached.
                        YoYo.with(Techniques.FadeIn)
                                .duration(1500)
                                .playOn(rvHistory);
                    } else {
                        llEmptyView.setVisibility(View.GONE);
                        // Page 0 replaces the rows (resume, refresh, search); higher pages come
                        // from scrolling and are appended.
                        if (pageNumber == 0) {
                            adapter.replaceTasks(lists);
                        } else {
                            adapter.appendTasks(lists);
                        }
                    }

                } else if (pageNumber == 0) {
                    // Without an adapter nothing is shown yet, so only the empty view appears.
                    if(adapter!=null){
                        adapter.replaceTasks(new ArrayList<>());

                    }
                    llEmptyView.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned here, so it is null in any code that runs before this callback.
        activity=(BaseActivity)getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if(requestCode==this.requestCode){
                // The returned JSON replaces the whole request, including its offset and keyword,
                // which the next loadReports overwrites.
                filter=PulseApplication.getInstance().gson.fromJson(data.getStringExtra("filter"),TemplateListRequest.class);
                ncFilter.setText(filter.getFilterLabels(activity));
            }
        }
    }

}
