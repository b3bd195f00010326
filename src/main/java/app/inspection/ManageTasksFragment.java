/*
 * Lists tasks from a paged, filtered server search, with a search box, a filter screen and
 * pull-to-refresh. Refresh, the search icon, a returned filter result and the first load all set
 * page to 0 and call loadTasks, which copies the current search text, page and filter selections
 * into one shared MissionFilterRequest and posts it through the host activity's API service. The
 * callback builds the TaskListAdapter on the first non-empty result and afterwards replaces the
 * items for page 0 or appends them for later pages. The adapter's load-more callback advances
 * page, and the loading flag keeps it to one outstanding next-page request.
 */
package app.inspection;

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
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmetia.pulsepro.Activities.ApplyFilterActivity;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Inspection.Activites.InspectionFragmentsActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import adapter.TaskListAdapter;
import models.task.ApplicationSummary;
import models.task.ApplicationSummaryResponse;
import models.task.MissionFilterRequest;

public class ManageTasksFragment extends Fragment {

    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private int columnCount = 1;
    private boolean loading = false;
    /**
     * Counts pages from 0 and is sent as the request offset unchanged, so the offset moves by 1
     * per page rather than by the page size.
     */
    Integer page = 0;
    private Integer pageSize = 10;
    ArrayList<ApplicationSummary> tasks;
    private SwipeRefreshLayout refreshLayout;
    private InspectionFragmentsActivity inspectionActivity;
    private LinearLayout emptyView;
    private TaskListAdapter adapter;
    private EditText searchInput;
    private ImageView searchIcon;
    private RelativeLayout searchLayout;
    /**
     * Holds the text as it was when the search icon was last tapped, not what is typed in the box
     * now.
     */
    String searchQuery = "";
    /**
     * 0 means no project was chosen; onActivityResult turns a non-zero id into a one-element list.
     */
    Integer projectId = 0;
    Integer locationId = 0;
    String countryName;
    /**
     * null means no selection for that filter; loadTasks sends an empty list in its place.
     */
    ArrayList<Integer> projectIds;
    ArrayList<Integer> locationIds;
    ArrayList<String> countryNames;
    ArrayList<String> statusList = new ArrayList<>();
    MissionFilterRequest filter = new MissionFilterRequest();
    private Boolean showDeleted = false;


    public ManageTasksFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_tasks, container, false);
        final Context context = getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_all_tasks_list);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_empty_view);
        searchLayout = (RelativeLayout) view.findViewById(R.id.rl_search_layout);
        searchInput = (EditText) view.findViewById(R.id.et_search);
        searchIcon = (ImageView) view.findViewById(R.id.iv_search_icon);
        // A recreated view starts without an adapter, so the next non-empty result builds one
        // bound to the new RecyclerView.
        adapter = null;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 0 makes the result replace the list rather than append to it.
                page = 0;
                pageSize = 10;
                loadTasks();
            }
        });
        view.findViewById(R.id.filter_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ApplyFilterActivity.class);
                // Request code 0; onActivityResult does not check the code and reacts to any OK
                // result.
                startActivityForResult(i, 0);

            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchInput.getText().toString() != null)
                    searchQuery = searchInput.getText().toString();
                else
                    searchQuery = "";
                // A new search restarts at the first page so its results replace the current list.
                page = 0;
                refreshLayout.setRefreshing(true);
                loadTasks();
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
    }

    public void loadTasks() {
        tasks = new ArrayList<>();
        // The shared filter object keeps values from earlier calls, so every selection is set on
        // each call: a cleared list as an empty one, and the deleted flag only when it is on.
        filter.setSearchKeyword(searchQuery);
        filter.setOffset(page);
        filter.setProjectIdList(projectIds != null ? projectIds : new ArrayList<>());
        filter.setLocationList(locationIds != null ? locationIds : new ArrayList<>());
        filter.setCountryList(countryNames != null ? countryNames : new ArrayList<>());
        filter.setStatusList(statusList);
        // Sends TRUE when deleted tasks are wanted and null otherwise, never FALSE.
        filter.setGetDeletedTask(showDeleted ? Boolean.TRUE : null);
        refreshLayout.setRefreshing(true);
        Call<ApplicationSummaryResponse> call = inspectionActivity.apiService.getShopFilter(filter);
        call.enqueue(new Callback<ApplicationSummaryResponse>() {
            @Override
            public void onFailure(Call<ApplicationSummaryResponse> call, Throwable t) {
                t.printStackTrace();
                refreshLayout.setRefreshing(false);
                loading = false;
                // A failed later page is asked for again on the next scroll to the end.
                if (page > 0) page--;
                else emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<ApplicationSummaryResponse> call, Response<ApplicationSummaryResponse> response) {
                refreshLayout.setRefreshing(false);
                // An empty first page is treated like a failure: the list is cleared and the empty
                // view shown; an empty later page keeps the list and stops paging.
                if (response.isSuccessful() && response.body().getData().size() != 0) {
                    // Clearing the flag lets the next scroll to the end ask for one more page.
                    loading = false;
                    tasks = response.body().getData();

                    if (adapter == null) {
                        emptyView.setVisibility(View.GONE);
                        // The first adapter receives the whole response body together with this
                        // fragment; later pages reach it only through replaceItems and
                        // appendItems.
                        adapter = new TaskListAdapter((BaseActivity) getContext(), ManageTasksFragment.this, response.body(), new TaskListAdapter.LoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // only one next page is requested until a page with items arrives
                                if (!loading) {
                                    page++;
                                    loadTasks();
                                }
                                // loading stays true until a non-empty page arrives or a request
                                // fails, so after an empty page no more pages are requested.
                                loading = true;
                            }
                        });
                        recyclerView.setAdapter(adapter);
                        YoYo.with(Techniques.FadeIn).duration(1500).playOn(recyclerView);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // For example, a refresh or new search (page 0) replaces the shown tasks,
                        // while page 2 from scrolling appends after the 0 and 1 items.
                        if (page == 0)
                            adapter.replaceItems(tasks);
                        else
                            adapter.appendItems(tasks);

                    }
                } else if (response.isSuccessful() && page != 0) {
                    // An empty later page keeps the shown tasks, and since loading stays true no
                    // further pages are asked for until a reset to page 0.
                    adapter.appendItems(new ArrayList<ApplicationSummary>());
                } else {
                    // The adapter can still be null here when no load has yet returned items, so
                    // it is only cleared if it exists.
                    if (adapter != null)
                        adapter.replaceItems(new ArrayList<ApplicationSummary>());
                    emptyView.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast ties this fragment to InspectionFragmentsActivity, whose API service loadTasks
        // uses.
        inspectionActivity = (InspectionFragmentsActivity) getActivity();
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
        refreshLayout.setRefreshing(true);
        page = 0;
        loadTasks();


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled filter screen leaves every current filter as it was; only an OK result
        // replaces them.
        if (resultCode == Activity.RESULT_OK) {
            locationId = data.getIntExtra("location_id", 0);
            projectId = data.getIntExtra("project_id", 0);
            countryName = data.getStringExtra("country_name");
            statusList = data.getStringArrayListExtra("status_list");
            showDeleted = data.getBooleanExtra("deleted_data", false);
            Log.d("Status_list_result", statusList.toString());
            // For example, project_id 7 gives projectIds [7], while 0 or a missing extra gives
            // null and so an empty list in the request.
            if (projectId == 0) {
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
            // A missing country extra returns null, which drops the country filter entirely.
            if (countryName == null) {
                countryNames = null;

            } else {
                countryNames = new ArrayList<>();
                countryNames.add(countryName);
            }
            refreshLayout.setRefreshing(true);
            // Filters apply from the first page, so the new results replace the list.
            page = 0;
            loadTasks();
        }

    }
}
