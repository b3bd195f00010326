/*
 * Shows the draft records of the template picked in the host activity, fetched page by page
 * through the activity's apiService into a RecyclerView. onCreate takes the host activity under
 * two types, and onCreateView binds the views and listeners. onResume, pull-to-refresh and the
 * search icon each reset page to 0 and call loadDrafts. Answers for page 0 replace the rows and
 * later pages append, with a latch so that one load-more asks for one page. A failure or reply is
 * matched against the page it was asked for.
 */
package app.template.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.TemplateAndSites.Activity.MultiInspectionTab;

import java.util.ArrayList;

import adapters.ProjectScheduleAdapter;
import app.model2.FormListQuery;
import app.model2.ScheduleProject;
import app.model2.TemplateListResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DraftTemplatesFragment2 extends Fragment {
    private RecyclerView recyclerView;
    private ProjectScheduleAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyView;
    private EditText searchInput;
    private ImageView searchIcon;
    private FloatingActionButton floatingButton;
    private RelativeLayout searchLayout;
    /**
     * Host activity cast in onCreate; its tempId picks the template whose drafts are asked for, so
     * it must be set before any load.
     */
    public MultiInspectionTab inspectionTab;

    /**
     * Latest non-empty page from the server, handed to the adapter to build, replace or extend the
     * rows.
     */
    ArrayList<ScheduleProject> templates;

    /**
     * Zero-based page index sent as the query offset; refresh, search and onResume reset it to 0,
     * and the load-more listener increments it.
     */
    private Integer page = 0;
    private Integer pageSize = 10;
    private String searchText = "";
    /**
     * Paging latch. It is set after each load-more and cleared when a non-empty page arrives or a
     * load-more request fails.
     */
    private boolean atEnd = false;

    public static DraftTemplatesFragment2 newInstance() {
        return new DraftTemplatesFragment2();
    }

    /**
     * Same host activity as inspectionTab, seen as BaseActivity; its apiService sends every
     * request.
     */
    public BaseActivity activity;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.template_list_fragment, container, false);
        recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        emptyView = view.findViewById(R.id.ll_empty_view);
        searchLayout = view.findViewById(R.id.rl_search_layout);
        searchInput = view.findViewById(R.id.et_search);
        searchIcon = view.findViewById(R.id.iv_search_icon);

        floatingButton = view.findViewById(R.id.floating_action_button);
        // The floating button is hidden on this list.
        floatingButton.setVisibility(View.GONE);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search text is stored and sent with each page that is asked for.
                if (searchInput.getText().toString() != null) {
                    searchText = searchInput.getText().toString();
                } else
                    searchText = "";

                // Restarting at page 0 makes the answer replace the rows instead of appending to
                // them.
                page = 0;
                swipeRefresh.setRefreshing(true);
                loadDrafts();
            }
        });

        // A null adapter makes the first non-empty response build one, so each new view starts
        // without rows.
        adapter = null;
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page and keeps the current search text.
                page = 0;
                pageSize = 10;

                loadDrafts();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each return to the fragment reloads from the first page.
        page = 0;
        pageSize = 10;
        swipeRefresh.setRefreshing(true);
        loadDrafts();
    }

    public void loadDrafts() {

        FormListQuery draftQuery = new FormListQuery();
        draftQuery.setOffset(page);
        draftQuery.setSearch(searchText);
        // Page number at request time; the callbacks compare it with the current page to tell a
        // stale answer from a current one.
        final int requestedPage = page;
        draftQuery.setProjectStatus("Drafts");
        // A null tempId makes toString throw here, before any request is sent.
        draftQuery.setTemplateId(inspectionTab.tempId.toString());
        swipeRefresh.setRefreshing(true);

        activity.apiService.getFormList(draftQuery).enqueue(new Callback<TemplateListResponse>() {
            @Override
            public void onFailure(Call<TemplateListResponse> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                // Only a failed first page shows the empty view; a failed later page keeps the
                // rows already shown.
                if (requestedPage == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else if (page == requestedPage) {
                    // Example: load-more moved page from 2 to 3 and that request fails while page
                    // is still 3; page returns to 2 and atEnd clears, so the next load-more asks
                    // for 3 again. If a refresh has since reset page to 0, the failure changes
                    // nothing.
                    page = requestedPage - 1;
                    atEnd = false;
                }
            }

            @Override
            public void onResponse(Call<TemplateListResponse> call, Response<TemplateListResponse> response) {
                // A late answer for a page asked for before a refresh is dropped.
                if (requestedPage != page) return;
                swipeRefresh.setRefreshing(false);
                // The body is read only when the call succeeded, and an empty list counts as no
                // data.
                if (response.isSuccessful() && response.body().getTemplates().size() != 0) {
                    atEnd = false;
                    templates = response.body().getTemplates();
                    if (adapter == null) {
                        emptyView.setVisibility(View.GONE);
                        adapter = new ProjectScheduleAdapter(activity, DraftTemplatesFragment2.this,
                                templates,
                                new ProjectScheduleAdapter.ActionListener() {
                                },
                                new ProjectScheduleAdapter.LoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // Example: page 0 is shown and load-more fires, so page
                                        // becomes 1 and a request goes out; another load-more
                                        // before the answer finds atEnd set and sends nothing.
                                        if (!atEnd) {
                                            page = page + 1;
                                            loadDrafts();
                                        }
                                        atEnd = true;
                                    }
                                });
                        recyclerView.setAdapter(adapter);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // The snapshot decides here; it equals page, since stale answers returned
                        // above.
                        if (requestedPage == 0)
                            adapter.replaceItems(templates);
                        else
                            adapter.addItems(templates);
                    }
                } else {
                    // An empty or unsuccessful response for the first page clears the rows and
                    // shows the empty view.
                    if (requestedPage == 0) {
                        if (adapter != null) {
                            adapter.replaceItems(new ArrayList<ScheduleProject>());
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields hold the same host activity, which must be a BaseActivity and a
        // MultiInspectionTab or these casts throw ClassCastException.
        activity = (BaseActivity) getActivity();
        inspectionTab = (MultiInspectionTab) getActivity();
    }
}
