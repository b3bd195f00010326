/*
 * Shows a paged, searchable list of team members inside UsersActivity and reloads it after a
 * member is added or a members file is uploaded. Every full reload (resume, swipe, search, a
 * returned activity) resets page to 0 and calls loadMembers. loadMembers posts the page and query
 * to the API and, on success, either builds the adapter once or replaces or appends rows depending
 * on the page. Further pages come through the adapter's LoadMoreListener, which increments page
 * and reuses loadMembers, guarded by loadingNextPage. The activity field, set in
 * onActivityCreated, supplies apiService and toolbar for every load.
 */
package app.ui.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.solmetia.pulsepro.Activities.UploadTeamMembersActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Users.Activities.AddTeamMemberActivity;
import com.solmetia.pulsepro.Users.Activities.UsersActivity;

import java.util.ArrayList;

import app.group.adapter.UsersAdapter;

import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.Call;

import app.model8.Member;
import app.model8.MemberList;
import app.model8.TemplateListRequest;

public class AllMembersFragment extends Fragment {
    private UsersAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private RelativeLayout searchLayout;
    private EditText searchInput;
    private ImageView searchIcon;
    ArrayList<Member> members;
    private SwipeRefreshLayout swipeRefresh;
    private FloatingActionButton addButton;
    /**
     * An empty or unsuccessful page leaves this flag set, so scrolling requests no further page
     * until a later load succeeds with rows.
     */
    private boolean loadingNextPage = false;

    /**
     * Zero-based page sent with each request. Page 0 always means the response replaces the rows,
     * and any higher page means the rows are appended.
     */
    Integer page = 0;

    private Integer pageSize = 10;
    /**
     * Sent with every request, including later pages and reloads from resume or swipe, until the
     * search icon is tapped again.
     */
    String query = "";
    private UsersActivity activity;

    public static AllMembersFragment newInstance() {
        return new AllMembersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.users_activity_all_members, container, false);
        // Required so that onCreateOptionsMenu is called and the upload action is added to the
        // toolbar.
        setHasOptionsMenu(true);

        addButton = view.findViewById(R.id.btn_add_user);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addTeamMember = new Intent(AllMembersFragment.this.activityOf(AllMembersFragment.this), AddTeamMemberActivity.class);
                // Started for a result so that onActivityResult can reload the list when the add
                // screen returns RESULT_OK.
                startActivityForResult(addTeamMember, 1);
            }
        });
        recyclerView = view.findViewById(R.id.rv_my_team_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        emptyView = view.findViewById(R.id.ll_empty_view);
        searchLayout = view.findViewById(R.id.rl_search_layout);
        searchInput = view.findViewById(R.id.et_search);
        searchIcon = view.findViewById(R.id.iv_search_icon);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AllMembersFragment.this.searchInputOf(AllMembersFragment.this).getText().toString() != null) {
                    AllMembersFragment.this.query = AllMembersFragment.this.searchInputOf(AllMembersFragment.this).getText().toString();
                } else {
                    AllMembersFragment.this.query = "";
                }
                // Restarting at page 0 sends the response through setMembers, so the filtered
                // results replace the old rows instead of being appended to them.
                page = 0;
                swipeRefreshOf(AllMembersFragment.this).setRefreshing(true);
                loadMembers();
            }
        });
        // A null adapter makes the next successful non-empty response build and attach a new
        // UsersAdapter, so a recreated view starts with a fresh adapter.
        adapter = null;
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                pageSize = 10;
                loadMembers();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 0;
        pageSize = 10;
        loadMembers();
    }

    public void loadMembers() {
        // Replaced on each call; on a successful non-empty response it is overwritten with the
        // response list before being handed to the adapter.
        members = new ArrayList<>();
        TemplateListRequest queryPostBody = new TemplateListRequest();
        queryPostBody.setPage(page);
        queryPostBody.setSearch(query);
        swipeRefresh.setRefreshing(true);
        // The call is asynchronous. Both callbacks read page when the response arrives, not when
        // the request was sent, to choose between replacing and appending.
        activity.apiService.getTeamListByFilter(queryPostBody).enqueue(new Callback<MemberList>() {
            @Override
            public void onResponse(Call<MemberList> call, Response<MemberList> response) {
                swipeRefreshOf(AllMembersFragment.this).setRefreshing(false);
                // A successful response with zero members goes to the else branch, where it is
                // treated like an unsuccessful one.
                if (response.isSuccessful() && response.body().getMembers().size() != 0) {
                    // Sets the title to the users string followed by the total from the response
                    // in parentheses; for example, a count of 42 appends " (42)".
                    activityOf(AllMembersFragment.this).toolbar.setTitle(activityOf(AllMembersFragment.this).getResources().getString(R.string.users) + " (" + response.body().getCount().toString() + ")");
                    // Clearing the flag here lets the next scroll-triggered load through. It is
                    // cleared on a successful, non-empty page and on a network failure.
                    loadingNextPage = false;
                    members = response.body().getMembers();
                    if (adapter == null) {
                        emptyViewOf(AllMembersFragment.this).setVisibility(View.GONE);
                        // The first adapter is built from the whole MemberList body. Later
                        // responses reach it only through setMembers or addMembers.
                        adapter = new UsersAdapter(AllMembersFragment.this.activityOf(AllMembersFragment.this), AllMembersFragment.this, response.body(), new UsersAdapter.LoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // request the next page unless one is already being loaded
                                if (!loadingNextPage) {
                                    page++;
                                    loadMembers();
                                }
                                // Set even when a load is already pending, so repeated scroll
                                // callbacks during one request all see true and skip the request.
                                loadingNextPage = true;
                            }
                        });
                        recyclerViewOf(AllMembersFragment.this).setAdapter(adapter);
                        YoYo.with(Techniques.FadeIn)
                                .duration(1500)
                                .playOn(recyclerViewOf(AllMembersFragment.this));
                    } else {
                        emptyViewOf(AllMembersFragment.this).setVisibility(View.GONE);
                        // Page 0 comes from a reset (resume, swipe, search or a returned
                        // activity), so the rows are replaced. Any higher page comes from
                        // onLoadMore and is appended.
                        if (page == 0) {
                            adapter.setMembers(members);
                        } else {
                            adapter.addMembers(members);
                        }
                    }
                } else if (page == 0) {
                    // When an adapter exists its rows are cleared as well, so old results do not
                    // stay visible under the empty view; a later page keeps the loaded rows.
                    if (adapter != null) {
                        adapter.setMembers(new ArrayList<Member>());
                    }
                    emptyViewOf(AllMembersFragment.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MemberList> call, Throwable t) {
                // A network failure steps back from a failed later page so it can be requested
                // again, and shows the empty view.
                t.printStackTrace();
                if (page > 0) {
                    page--;
                }
                loadingNextPage = false;
                swipeRefreshOf(AllMembersFragment.this).setRefreshing(false);
                emptyViewOf(AllMembersFragment.this).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A host that is not a UsersActivity throws a ClassCastException here. This field backs
        // apiService and toolbar access in loadMembers.
        activity = (UsersActivity) getActivity();
    }

    /**
     * These static accessors let the anonymous listeners reach fields through the fragment
     * instance. Each call reads the field's current value, not a copy taken earlier.
     */
    static UsersActivity activityOf(
            AllMembersFragment fragment) {
        return fragment.activity;
    }

    static UsersAdapter adapterOf(AllMembersFragment allMembersFragment) {
        return allMembersFragment.adapter;
    }

    static EditText searchInputOf(AllMembersFragment fragment) {
        return fragment.searchInput;
    }

    static boolean isLoadingNextPage(AllMembersFragment fragment) {
        return fragment.loadingNextPage;
    }

    static LinearLayout emptyViewOf(AllMembersFragment fragment) {
        return fragment.emptyView;
    }

    static RecyclerView recyclerViewOf(AllMembersFragment fragment) {
        return fragment.recyclerView;
    }

    static SwipeRefreshLayout swipeRefreshOf(AllMembersFragment fragment) {
        return fragment.swipeRefresh;
    }

    static void setAdapter(AllMembersFragment fragment, UsersAdapter adapter) {
        fragment.adapter = adapter;
    }

    static void setLoadingNextPage(AllMembersFragment fragment, boolean loadingNextPage) {
        fragment.loadingNextPage = loadingNextPage;
    }

    static void setPageSize(AllMembersFragment fragment, Integer pageSize1) {
        fragment.pageSize = pageSize1;
    }

    /** The upload action opens the members-file upload, whose RESULT_OK reloads the list as an added member does. */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_delete_upload, menu);
        menu.findItem(R.id.action_delete).setVisible(false);
        final MenuItem upload = menu.findItem(R.id.action_upload);
        // The action view gets its own background and click listener, so a tap on it is routed to
        // onOptionsItemSelected just as a menu tap would be.
        upload.getActionView().setBackground(requireContext().getDrawable(R.drawable.bg_action_upload));
        upload.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(upload);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_upload) {
            startActivityForResult(new Intent(getActivity(), UploadTeamMembersActivity.class), 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so RESULT_OK from either the add-member screen or the
        // upload screen triggers the same full reload from page 0.
        if (resultCode == Activity.RESULT_OK) {
            page = 0;
            pageSize = 10;
            loadMembers();
        }
    }
}
