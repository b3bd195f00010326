/*
 * Lists the members who are not yet in a group, with pull-to-refresh and a tap-to-search filter.
 * The group id comes from the launching intent in onCreate, and onResume starts a load each time
 * the screen comes to the front. fetchMembers sends the request through the inherited apiService
 * and, on success, replaces or clears the adapter. The search icon passes the typed text to that
 * adapter's filter, so the fields shared across these steps are members, membersAdapter and
 * groupId.
 */
package com.solmetia.pulsepro.Users.Activities;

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

import app.model3.NonGroupMembersResponse;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import app.group.adapter.NonTeamMembersAdapter;
import app.model8.NonTeamMember;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupNonTeamMembersActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView membersList;
    /**
     * Stays null until a non-empty list has loaded, and is set back to null when a later load
     * comes back empty.
     */
    private NonTeamMembersAdapter membersAdapter;
    ArrayList<NonTeamMember> members;
    /**
     * Set once in onCreate and sent as-is with every request; if the intent lacks the extra, it is
     * 0.
     */
    public Integer groupId;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyView;
    private EditText searchInput;
    /**
     * The last text sent to the filter. A reload builds a new adapter from the full list without
     * applying this text again.
     */
    private String searchQuery = "";
    private ImageView searchIcon;
    private RelativeLayout searchLayout;

    /**
     * Replaces the list with a fresh empty one before the request, so a failed call leaves no
     * members from an earlier load; the adapter already shown is kept until a successful result
     * arrives.
     */
    private void fetchMembers() {
        members = new ArrayList<>();
        swipeRefresh.setRefreshing(true);

        // The request runs asynchronously, and Retrofit delivers both callbacks on the main
        // thread, so they can touch the views directly.
        apiService.getAllMembersNotAddedToGroup(groupId).enqueue(new Callback<NonGroupMembersResponse>() {
            @Override
            public void onFailure(Call<NonGroupMembersResponse> call, Throwable t) {
                t.printStackTrace();
                // After a network failure, whatever adapter was attached before stays in place
                // behind the empty view.
                swipeRefresh.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<NonGroupMembersResponse> call, Response<NonGroupMembersResponse> response) {
                // The spinner stops first, so it ends on every response, whatever branch follows.
                swipeRefresh.setRefreshing(false);

                if (response.isSuccessful()) {
                    // A successful response is expected to have a body with a member list; an
                    // empty list shows the empty view and detaches the old adapter.
                    members = response.body().getMembers();
                    if (response.body().getMembers().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        membersAdapter = null;
                        membersList.setAdapter(null);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // The new adapter is built from the response's own list object, so each
                        // successful load starts unfiltered.
                        membersAdapter = new NonTeamMembersAdapter(GroupNonTeamMembersActivity.this, members);
                        membersList.setAdapter(membersAdapter);

                        // Plays a 1.5 second fade on the list after each non-empty load.
                        YoYo.with(Techniques.FadeIn)
                                .duration(1500)
                                .playOn(membersList);
                    }
                } else {
                    // A non-2xx response shows the empty view but, as with a failure, leaves the
                    // previous adapter attached.
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reading value from the intent
     */

    private void readGroupId() {
        // Falls back to 0 when "intGroupId" was not put in the intent.
        groupId = getIntent().getIntExtra("intGroupId", 0);
        Log.d("ADebugTag", "Value: " + groupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, so the inflated layout uses it.
        setTheme(R.style.NoTitleAppThemeSaas);
        setContentView(R.layout.users_activity_non_group_members);

        rootView = findViewById(android.R.id.content);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.add_users));
        setSupportActionBar(toolbar);
        // The Up arrow this enables arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        membersList = findViewById(R.id.rv_not_added_team_users);
        membersList.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh = findViewById(R.id.swipe_refresh);
        emptyView = findViewById(R.id.ll_empty_view);

        searchLayout = (RelativeLayout) findViewById(R.id.rl_search_layout);
        searchInput = (EditText) findViewById(R.id.et_search);

        searchIcon = (ImageView) findViewById(R.id.iv_search_icon);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (searchInput.getText().toString() != null) {
                    searchQuery = searchInput.getText().toString();
                } else {
                    searchQuery = "";
                }

                // The adapter only exists once a non-empty list has been loaded
                if (membersAdapter != null) {
                    membersAdapter.getFilter().filter(searchQuery);
                }
            }
        });

        // Runs in onCreate, which comes before onResume, so groupId is set before the first
        // fetchMembers call.
        readGroupId();

        // A pull gesture reloads the list through the same path that onResume uses.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchMembers();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes back, and the item is still passed to the superclass, whose return value
            // is used.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the spinner at once while the request is being queued.
        swipeRefresh.setRefreshing(true);
        fetchMembers();
    }
}
