/*
 * Lists the current user's assigned missions from the server together with locally stored,
 * unsynced form responses, with search, filter and paging. loadTasks writes the typed search text
 * and page into the shared filter and calls getCurrentMissions. On response it either builds an
 * AssignedMissionAdapter from the server body, the filtered local rows and a delete flag, or
 * replaces or extends that adapter's data. The adapter's ActionListener calls back for the next
 * page or a full reload, and the loading flag and page counter are shared by all these paths.
 * onActivityCreated sets baseActivity and starts the first load, and the filter travels as JSON
 * through PostOffsetModelFilterActivity.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.app.Activity;
import retrofit2.Callback;
import android.content.Context;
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
import com.solmetia.pulsepro.objectbox.FormResponse;
import com.solmetia.pulsepro.objectbox.FormResponseEntityInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import adapter.AssignedMissionAdapter;

import app.model5.MissionList;
import app.model5.ShopApplication;

import app.listener.ConnectivityUtils;

import app.storage.ObjectBoxManager;

import app.model8.TemplateListRequest;

public class AssignedTaskFragment extends Fragment {

    @BindView(R.id.nc_filter)
    NachoTextView ncFilter;
    private RecyclerView taskList;
    private AssignedMissionAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private RelativeLayout searchLayout;
    private ImageView searchIcon;
    private EditText searchInput;
    /**
     * Holds only the missions of the latest response; earlier pages live in the adapter.
     */
    ArrayList<ShopApplication> tasks;
    BaseActivity baseActivity;
    /**
     * Read from the "column-count" argument in onActivityCreated; stays 1 without arguments.
     */
    private int columnCount = 1;

    /**
     * True from a load-more request until its response or failure arrives, so scrolling asks for
     * each page once.
     */
    private boolean loading = false;

    /**
     * Zero-based page of the next request; reset to 0 for a full reload, stepped back after a
     * failed later page.
     */
    Integer page = 0;
    private Integer pageSize = 10;
    /**
     * Shared by every load and serialized for the filter screen; page and search text are written
     * into it on each call.
     */
    TemplateListRequest filter = new TemplateListRequest();

    private final int requestCode = 101;
    private boolean initialized = false;


    /**
     * The search box is read on every call, so refresh, load-more and resume all use whatever text
     * is typed at that moment.
     */
    private void loadTasks() {

        tasks = new ArrayList<>();
        filter.setSearch(searchInput.getText().toString());
        filter.setPage(page);
        // Chips are redrawn from the filter before each request, so they match what is sent.
        ncFilter.setText(filter.getFilterLabels(getContext()));
        refreshLayout.setRefreshing(true);

        // baseActivity must already be set by onActivityCreated; Retrofit delivers the response on
        // the main thread.
        Call<MissionList> call = baseActivity.apiService.getCurrentMissions(filter);
        call.enqueue(new Callback<MissionList>() {
            @Override
            public void onResponse(Call<MissionList> call, Response<MissionList> response) {
                refreshLayout.setRefreshing(false);
                // Any successful response counts, including one without missions, so an empty page
                // still builds or updates the adapter.
                if (response.isSuccessful()) {
                    loading = false;

                    tasks = response.body().getMissions();
                    // adapter is null only for the first successful response after the view is
                    // created, so local rows, listener and delete flag are set up here once per
                    // view.
                    if (adapter == null) {

                        emptyView.setVisibility(View.GONE);

                        // Locally stored responses of the current user, matched against the search text
                        List<FormResponse> offlineData = ObjectBoxManager.getStore()
                                .boxFor(FormResponse.class).query()
                                .equal(FormResponseEntityInfo.userIdProperty, baseActivity.userSession.getUserId().intValue())
                                .equal(FormResponseEntityInfo.isSampleInspectionProperty, false)
                                .equal(FormResponseEntityInfo.syncedProperty, false)
                                .order(FormResponseEntityInfo.idProperty)
                                .build().find();

                        // Rows are kept when project name, shop title or status contains the
                        // trimmed search text, ignoring case. For example, " Mall " becomes "mall"
                        // and matches the shop title "City Mall". An empty search keeps every row,
                        // since every string contains the empty string.
                        ArrayList<FormResponse> offlineDataFiltered = new ArrayList<>();

                        for (FormResponse r : offlineData) {

                            String query = searchInput.getText().toString();
                            if (r.project_name.toLowerCase().contains(query.toLowerCase().trim())
                                    || r.shop_title.toLowerCase().contains(query.toLowerCase().trim())
                                    || r.application_status.toLowerCase().contains(query.toLowerCase().trim()))
                                offlineDataFiltered.add(r);
                        }


                        // The delete-incomplete flag comes from this first response only;
                        // replaceData and appendMissions never receive it.
                        adapter = new AssignedMissionAdapter(baseActivity, response.body(), offlineDataFiltered, new AssignedMissionAdapter.ActionListener() {
                            @Override
                            public void onLoadMore() {
                                // Request the next page only once until the current one has arrived
                                if (!loading) {
                                    page++;
                                    loadTasks();
                                }
                                loading = true;
                            }

                            @Override
                            public void onDataChanged() {
                                page = 0;
                                refreshLayout.setRefreshing(true);
                                loadTasks();
                            }
                        }, response.body().getDeleteIncompleteTaskEnable());

                        taskList.setAdapter(adapter);

                        YoYo.with(Techniques.FadeIn).duration(1500).playOn(taskList);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        if (page == 0) {
                            // A page-0 reload repeats the local query so the local rows follow the
                            // current search text.
                            List<FormResponse> offlineData = ObjectBoxManager.getStore()
                                    .boxFor(FormResponse.class).query()
                                    .equal(FormResponseEntityInfo.userIdProperty, baseActivity.userSession.getUserId().intValue())
                                    .equal(FormResponseEntityInfo.isSampleInspectionProperty, false)
                                    .equal(FormResponseEntityInfo.syncedProperty, false)
                                    .order(FormResponseEntityInfo.idProperty)
                                    .build().find();

                            ArrayList<FormResponse> offlineDataFiltered = new ArrayList<>();

                            for (FormResponse r : offlineData) {

                                String query = searchInput.getText().toString();
                                if (r.project_name.toLowerCase().contains(query.toLowerCase().trim())
                                        || r.shop_title.toLowerCase().contains(query.toLowerCase().trim())
                                        || r.application_status.toLowerCase().contains(query.toLowerCase().trim()))
                                    offlineDataFiltered.add(r);
                            }
                            adapter.replaceData(tasks, offlineDataFiltered);
                        } else {
                            // Later pages add server missions only; the local rows stay as they
                            // were.
                            adapter.appendMissions(tasks);
                        }
                    }
                    // Exactly one item shows the empty view; with more, it stays hidden as set
                    // above.
                    if (adapter.getItemCount() == 1)
                        emptyView.setVisibility(View.VISIBLE);

                } else {
                    // Clearing loading lets the next scroll retry the stepped-back page.
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    // A failed later page is stepped back so scrolling requests it again. The rows
                    // are not redrawn then, since rebinding the progress row would retry at once.
                    if (page > 0)
                        page--;
                    else if (adapter != null)
                        adapter.notifyDataSetChanged();

                    // With no adapter, nothing was ever loaded into this view, so the empty view
                    // is shown.
                    if (adapter == null || (adapter != null && adapter.getItemCount() == 1))
                        emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MissionList> call, Throwable t) {
                // Network and conversion failures take the same recovery path as an unsuccessful
                // response.
                t.printStackTrace();
                loading = false;
                refreshLayout.setRefreshing(false);
                // As above: a failed later page is stepped back without a redraw.
                if (page > 0)
                    page--;
                else if (adapter != null)
                    adapter.notifyDataSetChanged();

                if (adapter == null || (adapter != null && adapter.getItemCount() == 1))
                    emptyView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inspection_fragment_assigned_tasks, container, false);
        ButterKnife.bind(this, view);
        taskList = view.findViewById(R.id.rv_shop_list);
        taskList.setLayoutManager(new LinearLayoutManager(baseActivity));
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        emptyView = view.findViewById(R.id.ll_empty_view);
        searchLayout = view.findViewById(R.id.rl_search_layout);
        searchInput = view.findViewById(R.id.et_search);
        searchIcon = view.findViewById(R.id.iv_search_icon);
        // A new view starts without an adapter, so the first response attaches a fresh one to this
        // RecyclerView.
        adapter = null;
        // This listener is replaced in onActivityCreated by one that also starts from the first page.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                pageSize = 10;
                loadTasks();
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping search reloads from page 0; loadTasks itself reads the typed text.
                if (searchInput.getText().toString() != null) {
                    refreshLayout.setRefreshing(true);

                    page = 0;
                    loadTasks();
                }
            }
        });

        view.findViewById(R.id.filter_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), PostOffsetModelFilterActivity.class);
                // The JSON carries the page and search text last written by loadTasks; the answer
                // returns to onActivityResult under request code 101.
                i.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));
                startActivityForResult(i, requestCode);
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
        // Only a connected device reloads page 0; offline, the existing rows are just rebound and
        // no request is sent.
        if (ConnectivityUtils.isConnected(getContext())) {
            page = 0;
            refreshLayout.setRefreshing(true);
            loadTasks();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseActivity or this cast throws ClassCastException; its apiService
        // and userSession are used by loadTasks.
        baseActivity = (BaseActivity) getActivity();
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
        // refreshLayout is used here, so onActivityCreated must run after onCreateView has assigned it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                loadTasks();
            }
        });
        refreshLayout.setRefreshing(true);
        // Together with onResume this can start two overlapping loads of page 0.
        loadTasks();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An accepted filter resets page and empties the adapter so rows from the old filter
        // disappear. The reload comes from onResume, which follows this callback when the screen
        // returns, and only when connected.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            filter = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("filter"), TemplateListRequest.class);
            page = 0;
            if (adapter != null) {
                adapter.replaceData(new ArrayList<ShopApplication>(), new ArrayList<FormResponse>());
            }
            ncFilter.setText(filter.getFilterLabels(getContext()));
        }
    }

}
