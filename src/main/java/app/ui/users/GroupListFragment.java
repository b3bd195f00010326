/*
 * Shows the list of groups inside UsersActivity, fetched in one request with no paging, and
 * narrows it locally through the adapter's filter. loadGroups runs on resume, on swipe, after the
 * add-group dialog completes and after an activity returns RESULT_OK. Each successful non-empty
 * response replaces the adapter with a new GroupAdapter over the fresh list, and the stored query
 * is not reapplied to it. The search icon never calls the server; it only filters the current
 * adapter, if one exists. The activity field, set in onActivityCreated, supplies apiService for
 * every request.
 */
package app.ui.users;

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

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Users.Activities.UsersActivity;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.Call;

import app.group.adapter.GroupAdapter;

import team.dialogs.AddGroupDialog;

import app.model8.Group;
import app.model8.GroupsResponse;

import app.listener.OnCompleteListener2;

public class GroupListFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private RelativeLayout searchLayout;
    private EditText searchInput;
    private ImageView searchIcon;
    /**
     * Replaced on each load; after a successful response it holds the response list that the new
     * adapter is built from.
     */
    ArrayList<Group> groups;
    private SwipeRefreshLayout swipeRefresh;
    private FloatingActionButton addButton;

    /**
     * The last search text. It is only passed to the current adapter's filter, never sent to the
     * server, and not reapplied after a reload.
     */
    private String query = "";
    private UsersActivity activity;
    private GroupAdapter adapter;

    public static GroupListFragment newInstance() {
        return new GroupListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.users_activity_group_list, container, false);

        recyclerView = view.findViewById(R.id.rv_group_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        emptyView = view.findViewById(R.id.ll_empty_view);
        searchLayout = view.findViewById(R.id.rl_search_layout);
        searchInput = view.findViewById(R.id.et_search);
        searchIcon = view.findViewById(R.id.iv_search_icon);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads the full list from the server; the text in the search box stays,
                // but it is not applied to the new adapter.
                loadGroups();
            }
        });

        addButton = view.findViewById(R.id.btn_add_group);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener's onComplete reloads the list from the server so that a newly added
                // group appears.
                new AddGroupDialog(activityOf(GroupListFragment.this), new OnCompleteListener2() {
                    @Override
                    public void onComplete() {
                        loadGroups();
                    }
                });
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchInputOf(GroupListFragment.this).getText().toString() != null) {
                    setQuery(GroupListFragment.this, searchInputOf(GroupListFragment.this).getText().toString());
                } else {
                    setQuery(GroupListFragment.this, "");
                }
                // Before the first successful load, or after an empty one, no adapter exists, so
                // the tap only stores the query.
                if (adapterOf(GroupListFragment.this) != null) {
                    // Android's Filter runs the filtering on a worker thread and publishes the
                    // results later, so the visible list changes after this call returns.
                    adapterOf(GroupListFragment.this).getFilter().filter(queryOf(GroupListFragment.this));
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        swipeRefresh.setRefreshing(true);
        loadGroups();
    }

    public void loadGroups() {
        groups = new ArrayList<>();
        swipeRefresh.setRefreshing(true);
        activity.apiService.getGroups().enqueue(new Callback<GroupsResponse>() {
            @Override
            public void onResponse(Call<GroupsResponse> call, Response<GroupsResponse> response) {
                swipeRefreshOf(GroupListFragment.this).setRefreshing(false);
                // An unsuccessful response shows the empty view but keeps any existing adapter and
                // its rows, unlike an empty successful list, which removes them.
                if (response.isSuccessful()) {
                    groups = response.body().getGroups();
                    // An empty successful list shows the empty view and removes any existing
                    // adapter.
                    if (response.body().getGroups().size() == 0) {
                        emptyViewOf(GroupListFragment.this).setVisibility(View.VISIBLE);
                        setAdapter(GroupListFragment.this, null);
                        recyclerViewOf(GroupListFragment.this).setAdapter(null);
                    } else {
                        emptyViewOf(GroupListFragment.this).setVisibility(View.GONE);
                        // A new adapter is built on every non-empty success rather than updating
                        // the old one, so any filter applied to the old adapter is dropped along
                        // with it.
                        setAdapter(GroupListFragment.this, new GroupAdapter(activityOf(GroupListFragment.this), GroupListFragment.this, groups));
                        recyclerViewOf(GroupListFragment.this).setAdapter(adapterOf(GroupListFragment.this));
                        adapterOf(GroupListFragment.this).notifyDataSetChanged();
                        YoYo.with(Techniques.FadeIn)
                                .duration(1500)
                                .playOn(recyclerViewOf(GroupListFragment.this));
                    }
                } else {
                    emptyViewOf(GroupListFragment.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<GroupsResponse> call, Throwable t) {
                t.printStackTrace();
                swipeRefreshOf(GroupListFragment.this).setRefreshing(false);
                emptyViewOf(GroupListFragment.this).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A host that is not a UsersActivity throws a ClassCastException here; loadGroups reads
        // apiService through this field.
        activity = (UsersActivity) getActivity();
    }

    /**
     * These static accessors let the anonymous listeners and callbacks read and write fields
     * through the fragment instance, always seeing their current values.
     */
    static UsersActivity activityOf(
            GroupListFragment fragment)
    {
        return fragment.activity;
    }

    static GroupAdapter adapterOf(
            GroupListFragment fragment)
    {
        return fragment.adapter;
    }

    static EditText searchInputOf(
            GroupListFragment fragment)
    {
        return fragment.searchInput;
    }

    static LinearLayout emptyViewOf(
            GroupListFragment fragment)
    {
        return fragment.emptyView;
    }

    static RecyclerView recyclerViewOf(
            GroupListFragment fragment)
    {
        return fragment.recyclerView;
    }

    static String queryOf(
            GroupListFragment fragment)
    {
        return fragment.query;
    }

    static SwipeRefreshLayout swipeRefreshOf(
            GroupListFragment fragment)
    {
        return fragment.swipeRefresh;
    }

    static void setAdapter(
            GroupListFragment fragment,
            GroupAdapter adapter)
    {
        fragment.adapter = adapter;
    }

    static void setQuery(
            GroupListFragment fragment,
            String query)
    {
        fragment.query = query;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored, so any activity returning RESULT_OK to this fragment
        // triggers a full reload from the server.
        if (resultCode == Activity.RESULT_OK) {
            loadGroups();
        }
    }
}
