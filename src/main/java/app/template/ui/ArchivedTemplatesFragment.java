/*
 * Shows the templates with status Archived as a paged, searchable list. loadTemplates posts a
 * TemplateListRequest built from the shared page and searchText fields through the host activity's
 * apiService. Its reply either creates the TemplateListAdapter, replaces the adapter's rows on
 * page 0, or appends them on a later page. Resume, pull-to-refresh, the search icon and the
 * adapter's change callback restart at page 0, while the adapter's load-more callback advances
 * page. onActivityCreated must set baseActivity before the first load.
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

import adapters.TemplateListAdapter;

import app.model4.FormListResponse;
import app.model4.InspectionForm;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.model8.TemplateListRequest;

public class ArchivedTemplatesFragment extends Fragment {

    private RecyclerView recyclerView;
    private TemplateListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private FloatingActionButton floatingActionButton;
    private LinearLayout emptyView;
    private RelativeLayout searchLayout;
    private EditText searchInput;
    private ImageView searchIcon;
    private BaseActivity baseActivity;
    /**
     * Only the forms of the latest non-empty reply, not every row the list shows.
     */
    ArrayList<InspectionForm> items;
    private boolean isLoading = false;
    /**
     * Zero-based page shared by every loadTemplates caller; replies compare against it to tell
     * whether they are still current.
     */
    private Integer page = 0, pageSize = 10;
    /**
     * Changes only when the search icon is tapped, so resume and pull-to-refresh keep the last
     * search.
     */
    private String searchText = "";

    public static ArchivedTemplatesFragment newInstance() {
        return new ArchivedTemplatesFragment();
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
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(searchInput.getText().toString()!= null) {
                    searchText = searchInput.getText().toString();
                } else {
                    searchText = "";
                }
                // A new search restarts at page 0 so its reply replaces the list instead of being
                // appended.
                page = 0;
                swipeRefresh.setRefreshing(true);
                loadTemplates();
            }
        });
        floatingActionButton = view.findViewById(R.id.floating_action_button);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseActivity, CreateTemplateWorkflowActivity.class);
                startActivity(intent);
            }
        });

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
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Load the initial data
        page = 0;
        pageSize = 10;
        swipeRefresh.setRefreshing(true);
        loadTemplates();
    }

    /**
     * Sends the current page and search text with status Archived and applies the reply in the
     * enqueue callback, which Retrofit runs on the main thread on Android. For example, if page 2
     * is in flight and a refresh sets page to 0, the page 2 reply finds 2 unequal to 0 and is
     * ignored.
     */
    public void loadTemplates() {
        TemplateListRequest templateListRequest = new TemplateListRequest();
        templateListRequest.setPage(page);
        // Captured per request, since page may change before this reply arrives.
        final Integer requestedPage = page;
        templateListRequest.setSearchText(searchText);
        templateListRequest.setStatus("Archived");
        swipeRefresh.setRefreshing(true);
        baseActivity.apiService.getTemplateList(templateListRequest).enqueue(new Callback<FormListResponse>() {

            @Override
            public void onResponse(Call<FormListResponse> call, Response<FormListResponse> response) {
                // A late answer for a page asked for before a refresh or search is dropped.
                if (!requestedPage.equals(page))
                    return;
                // A dropped reply leaves the spinner on; the newer request's reply turns it off.
                swipeRefresh.setRefreshing(false);
                // A successful reply with zero forms counts as empty. A later page with no forms
                // leaves the loaded list as it is. body() or getForms() returning null would throw
                // here.
                if(response.isSuccessful() && response.body().getForms().size()!=0) {
                    isLoading = false;
                    items = response.body().getForms();
                    // The first non-empty reply creates and attaches the adapter; later replies
                    // reuse it.
                    if(adapter == null) {
                        emptyView.setVisibility(View.GONE);
                        adapter = new TemplateListAdapter(baseActivity, items, new TemplateListAdapter.ChangeListener() {
                            @Override
                            public void onChanged() {
                                // A change reported by the adapter reloads everything from the
                                // first page.
                                page = 0;
                                pageSize = 10;
                                loadTemplates();
                            }
                        }, new TemplateListAdapter.LoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // isLoading stops repeated scroll events from requesting the same
                                // next page twice. It is cleared by a non-empty reply or a failure,
                                // so after an empty page, loading more stays blocked until a
                                // non-empty reply arrives.
                                if(!isLoading) {
                                    // page advances before the call so loadTemplates asks for the
                                    // next page; onFailure steps it back.
                                    page++;
                                    loadTemplates();
                                }
                                isLoading = true;
                            }
                        }, new TemplateListAdapter.ActionListener() {
                        });
                        recyclerView.setAdapter(adapter);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // Page 0 comes from a refresh or new search, so its forms replace the
                        // rows; any later page is added after them.
                        if(page == 0) {
                            adapter.replaceItems(items);
                        } else {
                            adapter.addItems(items);
                        }
                    }
                }
                else if(page == 0 || adapter == null) {
                    if( adapter != null) {
                        adapter.replaceItems(new ArrayList<InspectionForm>());
                    }
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<FormListResponse> call, Throwable t) {
                // On failure the list is left as it was, and the empty view is shown only when
                // nothing is listed. The failed page can be requested again.
                swipeRefresh.setRefreshing(false);
                isLoading = false;
                // For example, a failure on page 3 sets page to 2, and the next load-more raises
                // it to 3 again.
                if(page > 0) {
                    page--;
                }
                // The empty view appears when there is no adapter or it reports at most one item.
                if(adapter == null || adapter.getItemCount() <= 1) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs before onResume, so baseActivity is set before the first
        // loadTemplates; the cast throws if the host is not a BaseActivity.
        baseActivity = (BaseActivity) getActivity();
    }
}
