/*
 * Lists archived projects in a paged, searchable list with pull-to-refresh. loadProjects sends the
 * current page, query and the Archived status through the host activity's apiService. Its callback
 * creates the adapter from the first non-empty reply, and after that replaces items for page 0 and
 * appends them for later pages. The lifecycle hooks, the swipe and search handlers and the
 * adapter's load-more listener share the page, query, loading and adapter fields. Unlike the other
 * project lists, loadProjects never turns the refresh spinner on itself.
 */
package app.frequency;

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

import app.project.adapter.BaseProjectListAdapter;
import app.api.ProjectSummary;

import com.solmetia.pulsepro.Project.Activites.ProjectActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.model3.ProjectListResponse;
import app.model3.ProjectRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArchivedProjectsFragment extends Fragment {

    private RecyclerView list;
    private BaseProjectListAdapter adapter;
    private LinearLayout emptyView;
    private ProjectActivity activity;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Blocks further load-more fetches once one has been asked for; cleared by a failure or by a
     * successful non-empty page.
     */
    private boolean loading = false;
    ArrayList<ProjectSummary> projects;
    /**
     * Index of the page to request; 0 means the reply replaces the list instead of extending it.
     */
    Integer page = 0;
    private Integer pageSize = 10;

    private RelativeLayout searchLayout;
    private EditText searchInput;
    private ImageView searchIcon;

    /**
     * Current search text, sent with every request and reset only by another search.
     */
    String query = "";

    /**
     * Only the swipe gesture and the search click show the spinner, so loads started by onResume
     * or load-more run without it. The callbacks read page when the reply lands.
     */
    private void loadProjects() {
        projects = new ArrayList<ProjectSummary>();

        ProjectRequest projectRequest = new ProjectRequest();
        projectRequest.setPage(page);
        projectRequest.setStatus("Archived");
        projectRequest.setSearch(query);
        // Fetch project list from api
        activity.apiService.getProjectList(projectRequest)
                .enqueue(new Callback<ProjectListResponse>() {
                    @Override
                    public void onFailure(Call<ProjectListResponse> call, Throwable t) {
                        swipeRefresh.setRefreshing(false);
                        t.printStackTrace();
                        loading = false;
                        // A failed later page is asked for again on the next scroll to the end.
                        if (page > 0) page--;
                        else emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(Call<ProjectListResponse> call, Response<ProjectListResponse> response) {
                        swipeRefresh.setRefreshing(false);
                        // Failed statuses and empty lists are handled alike; the body is read only
                        // when the status succeeded. loading is not cleared on this path, so after
                        // an empty later page load-more stays idle until another load clears it.
                        if (!response.isSuccessful() || response.body().getProjects().size() == 0) {

                            if(adapter!=null && page == 0){
                                // Only an empty or failed first page clears the adapter; later
                                // pages keep the projects already loaded.
                                adapter.replaceProjects(new ArrayList<ProjectSummary>());
                            }

                            // An empty later page appends nothing and leaves the loaded projects
                            // in place.
                            if (page == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else if (adapter != null) adapter.appendProjects(new ArrayList<ProjectSummary>());
                            return;
                        }
                        loading = false;
                        projects = response.body().getProjects();

                        // Set up adapter if adapter is not yet initialized
                        if (adapter == null) {
                            emptyView.setVisibility(View.GONE);
                            // The adapter is built once, from the whole body of the first
                            // non-empty reply. Its listener is how the list asks for the next
                            // page.
                            adapter = new BaseProjectListAdapter(activity, response.body(), new BaseProjectListAdapter.LoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // Example: page 0 is shown and loading is false. One call sets
                                    // page to 1 and fetches it, then sets loading to true so
                                    // further calls wait.
                                    if (!loading) {
                                        page++;
                                        Log.i("LoadMore1", String.valueOf(page));
                                        loadProjects();
                                    }

                                    loading = true;
                                }
                            });

                            // The RecyclerView has no adapter until this point.
                            list.setAdapter(adapter);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            // A zero page here means a refresh, search or resume restarted the
                            // list.
                            if (page == 0) {
                                adapter.replaceProjects(projects);
                            } else {
                                adapter.appendProjects(projects);
                            }
                        }
                    }
                });
    }

    public static ArchivedProjectsFragment newInstance() {
        return new ArchivedProjectsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.project_fragment_archive, container, false);
        emptyView = view.findViewById(R.id.ll_empty_view);
        list = view.findViewById(R.id.rv_archive_project);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        searchLayout=(RelativeLayout)view.findViewById(R.id.rl_search_layout);
        searchInput=(EditText)view.findViewById(R.id.et_search);
        searchIcon=(ImageView) view.findViewById(R.id.iv_search_icon);
        // A new view starts with no adapter, so the next non-empty reply binds a fresh one to it.
        adapter = null;

        // SwipeRefreshLayout shows its own spinner for the gesture, and the callbacks hide it
        // again.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                pageSize = 10;
                loadProjects();

            }
        });
        // A new query always restarts at page 0 so that its results replace the old ones.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchInput.getText().toString() != null) {
                    query = searchInput.getText().toString();
                } else {
                    query = "";
                }
                page=0;
                swipeRefresh.setRefreshing(true);
                loadProjects();
            }
        });


        return view;
    }

    /**
     * Each resume reloads page 0 with the current query; by now onActivityCreated has set
     * activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 0;
        pageSize = 10;
        loadProjects();
    }

    /**
     * Stores the host for its apiService, which loadProjects needs; a host of another type fails
     * the cast.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (ProjectActivity) getActivity();
    }
}
