/*
 * Loads team members one page at a time through a request body that carries a page number and a
 * search text, both held in fields shared by every reload path. The first non-empty response
 * creates the adapter, whose load-more callback increments page and calls loadMembers again. After
 * that, page 0 responses replace the rows and later pages are appended. Search, swipe-to-refresh
 * and a returned RESULT_OK all reset page to 0 before reloading.
 */
package com.solmetia.pulsepro.Users.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.group.adapter.AllMembersAdapter;
import app.model8.Member;
import app.model8.MemberList;
import app.model8.TemplateListRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paged, searchable team member list as a screen of its own (opened from notifications). Page 0
 * replaces the rows, later pages append; the button opens AddTeamMemberActivity and any
 * RESULT_OK reloads from the first page.
 */
public class AllMembersActivity extends BaseActivity {
    private AllMembersAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private EditText searchInput;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Blocks duplicate next-page requests: the load-more callback sets it, and only a non-empty
     * response clears it.
     */
    private boolean loadingNextPage = false;
    /**
     * Zero-based page sent with each request; set it before calling loadMembers, because the
     * request body reads it at call time.
     */
    Integer page = 0;
    /**
     * Search text last applied with the search icon; typing alone does not change it, and a
     * refresh reuses it.
     */
    String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.users_activity_all_members);
        rootView = findViewById(android.R.id.content);
        setTitle(getString(R.string.users));

        FloatingActionButton addButton = findViewById(R.id.btn_add_user);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(AllMembersActivity.this, AddTeamMemberActivity.class), 1);
            }
        });
        recyclerView = findViewById(R.id.rv_my_team_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh = findViewById(R.id.swipe_refresh);
        emptyView = findViewById(R.id.ll_empty_view);
        searchInput = findViewById(R.id.et_search);
        ImageView searchIcon = findViewById(R.id.iv_search_icon);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page is reset so that a new search starts at the first page and replaces the
                // rows instead of appending to them.
                query = searchInput.getText().toString();
                page = 0;
                loadMembers();
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                loadMembers();
            }
        });
        loadMembers();
    }

    public void loadMembers() {
        TemplateListRequest queryPostBody = new TemplateListRequest();
        queryPostBody.setPage(page);
        queryPostBody.setSearch(query);
        swipeRefresh.setRefreshing(true);
        apiService.getTeamListByFilter(queryPostBody).enqueue(new Callback<MemberList>() {
            @Override
            public void onResponse(Call<MemberList> call, Response<MemberList> response) {
                swipeRefresh.setRefreshing(false);
                // An empty member list is handled like a failed response. On page 0 it clears the
                // rows and shows the empty view. On a later page it changes nothing, so
                // loadingNextPage stays true and no more pages are requested.
                if (response.isSuccessful() && response.body().getMembers().size() != 0) {
                    loadingNextPage = false;
                    emptyView.setVisibility(View.GONE);
                    if (adapter == null) {
                        // The adapter is built only once and gets the whole first response body;
                        // later responses go through setMembers or addMembers.
                        adapter = new AllMembersAdapter(AllMembersActivity.this, response.body(), new AllMembersAdapter.LoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Example: with page 0 shown and the flag false, the first
                                // load-more call requests page 1 and sets the flag. Further calls
                                // do nothing until page 1 arrives with members and clears the
                                // flag.
                                if (!loadingNextPage) {
                                    page++;
                                    loadMembers();
                                }
                                loadingNextPage = true;
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } else if (page == 0) {
                        adapter.setMembers(response.body().getMembers());
                    } else {
                        adapter.addMembers(response.body().getMembers());
                    }
                } else if (page == 0) {
                    if (adapter != null) {
                        // Clears the rows left from an earlier search, so the empty view is not
                        // shown over old results.
                        adapter.setMembers(new ArrayList<Member>());
                    }
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MemberList> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            page = 0;
            loadMembers();
        }
    }
}
