/*
 * Lists the templates with status Drafts page by page, filtered by the text last searched. Each
 * loadTemplates call sends the shared page and searchText through the host activity's apiService.
 * The reply builds a ProjectTemplateAdapter on the first success, then replaces its templates on
 * page 0 or appends them on later pages. Resume, pull-to-refresh, the search icon and the
 * adapter's refresh callback start over at page 0, and its load-more callback moves page forward.
 * baseActivity comes from onActivityCreated and must be set before any load.
 */
package app.template.ui;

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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.GettingStartedGuide.Activities.CreateTemplateWorkflowActivity;

import adapters.ProjectTemplateAdapter;

import app.api.ProjectBrief;
import app.model4.FormListResponse;
import app.model4.InspectionForm;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.model8.TemplateListRequest;

public class DraftTemplatesFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProjectTemplateAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private FloatingActionButton floatingActionButton;
    private LinearLayout emptyView;
    private RelativeLayout searchLayout;
    private EditText searchInput;
    private ImageView searchIcon;
    private BaseActivity baseActivity;
    /**
     * Only the forms from the most recent non-empty reply, not the whole list on screen.
     */
    ArrayList<InspectionForm> items;
    private boolean isLoading = false;
    /**
     * page is zero-based and shared by every caller of loadTemplates; each reply checks it to spot
     * answers that came too late.
     */
    private Integer page = 0, pageSize = 10;
    /**
     * Kept across refreshes and resumes; only a tap on the search icon replaces it.
     */
    private String searchText = "";
    private ProjectBrief templateFilter = new ProjectBrief();

    public static DraftTemplatesFragment newInstance() {
        return new DraftTemplatesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.template_list_fragment, container, false);

        // Initialize the RecyclerView
        recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        emptyView = view.findViewById(R.id.ll_empty_view);
        searchLayout = view.findViewById(R.id.rl_search_layout);
        searchInput = view.findViewById(R.id.et_search);
        searchIcon = view.findViewById(R.id.iv_search_icon);

        // The adapter is created when the first page arrives
        adapter = null;

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                pageSize = 10;
                loadTemplates();
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(searchInput.getText().toString()!= null) {
                    searchText = searchInput.getText().toString();
                } else {
                    searchText = "";
                }
                // Searching starts over at page 0, so the results replace what was listed.
                page = 0;
                swipeRefresh.setRefreshing(true);
                loadTemplates();
            }
        });
        floatingActionButton = view.findViewById(R.id.floating_action_button);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The create screen is opened with baseActivity as its Context, so
                // onActivityCreated must have run.
                Intent intent = new Intent(baseActivity, CreateTemplateWorkflowActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Load the initial data
        page = 0;
        pageSize = 10;
        loadTemplates();
    }

    /**
     * Posts the current page and search text with status Drafts; Retrofit delivers the reply to
     * the callback on the main thread on Android. Example: while page 1 is loading, a search
     * resets page to 0, and the page 1 reply then fails the requestedPage check and changes
     * nothing.
     */
    public void loadTemplates() {
        TemplateListRequest templateListRequest = new TemplateListRequest();
        templateListRequest.setPage(page);
        // Remembers which page this request asked for, because page can move before the reply.
        final Integer requestedPage = page;
        templateListRequest.setSearchText(searchText);
        templateListRequest.setStatus("Drafts");
        swipeRefresh.setRefreshing(true);
        baseActivity.apiService.getTemplateList(templateListRequest).enqueue(new Callback<FormListResponse>() {

            @Override
            public void onResponse(Call<FormListResponse> call, Response<FormListResponse> response) {
                // A late answer for a page asked for before a refresh or search is dropped.
                if (!requestedPage.equals(page))
                    return;
                // Reached only by the current reply, which is the one that stops the spinner.
                swipeRefresh.setRefreshing(false);
                // A successful reply with zero forms on page 0 counts as empty and clears the list;
                // on a later page it leaves the list as it is. A null body would throw here.
                if(response.isSuccessful() && response.body().getForms().size()!=0) {
                    isLoading = false;
                    items = response.body().getForms();
                    // Created once, with the first non-empty page; later replies feed the same
                    // adapter.
                    if(adapter == null) {
                        emptyView.setVisibility(View.GONE);
                        adapter = new ProjectTemplateAdapter(baseActivity,
                                items,
                                new ProjectTemplateAdapter.RefreshListener() {
                                    @Override
                                    public void onRefresh() {
                                        // When the adapter asks for a refresh, the list is
                                        // reloaded from page 0.
                                        page = 0;
                                        pageSize = 10;
                                        loadTemplates();
                                    }
                                },
                                new ProjectTemplateAdapter.LoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // isLoading blocks repeated scroll events from asking for
                                        // the same page twice; only a non-empty reply or a failure
                                        // clears it, so after an empty page no further page is
                                        // requested until one of those occurs.
                                        if(!isLoading) {
                                            page++;
                                            loadTemplates();
                                        }
                                        isLoading = true;
                                    }
                                },
                                new ProjectTemplateAdapter.ListCallbacks() {
                                });
                        recyclerView.setAdapter(adapter);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // Page 0 replaces the templates, as after a refresh or search; other pages
                        // are appended.
                        if(page == 0) {
                            adapter.replaceTemplates(items);
                        } else {
                            adapter.addTemplates(items);
                        }
                    }
                }
                else if(page == 0 || adapter == null) {
                    if( adapter != null) {
                        adapter.replaceTemplates(new ArrayList<InspectionForm>());
                    }
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<FormListResponse> call, Throwable t) {
                // Leaves the current list as it was, and shows the empty view only when nothing is
                // listed. The failed page can be requested again.
                swipeRefresh.setRefreshing(false);
                isLoading = false;
                // Example: if loading page 4 fails, page returns to 3, so the next load-more
                // requests 4 again; page 0 is never lowered.
                if(page > 0) {
                    page--;
                }
                // Shown when no adapter exists or its count is zero or one.
                if(adapter == null || adapter.getItemCount() <= 1) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before onResume, so the first load finds baseActivity set; a host that is not a
        // BaseActivity makes the cast throw.
        baseActivity = (BaseActivity) getActivity();
    }
}
