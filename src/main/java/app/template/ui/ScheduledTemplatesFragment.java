/*
 * Lists completed forms from the host TemplateTabsActivity page by page, with a search box, a
 * floating button that opens template creation and a popup menu on each row to copy or delete.
 * onResume, pull-to-refresh and the search icon reset page to 0 and call loadCompleted, which
 * sends one request and routes the answer into the adapter. The first non-empty page builds the
 * adapter together with the load-more and row-menu listeners. Copy and delete reload from page 0
 * once they finish. An empty first page without a search hands control to the host's draft tab.
 */
package app.template.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solmetia.pulsepro.GettingStartedGuide.Activities.CreateTemplateWorkflowActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.TemplateAndSites.Activity.TemplateTabsActivity;

import java.util.ArrayList;

import adapters.ScheduledTemplateAdapter;
import app.api.ProjectSummary;
import app.dialog.CopyScheduleAction;
import app.listener.OnCompleteListener2;
import app.model4.FormListResponse;
import app.model4.InspectionForm;
import app.model8.TemplateListRequest;
import dialogs.ConfirmDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
ScheduledTemplatesFragment: displays completed-status templates.
 */
public class ScheduledTemplatesFragment extends Fragment {
    private RecyclerView recyclerView;
    private ScheduledTemplateAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyView;
    private EditText searchInput;
    private ImageView searchIcon;
    private FloatingActionButton createButton;
    private RelativeLayout searchLayout;
    /**
     * Host activity set in onCreate; it supplies apiService, the progress and message helpers and
     * selectDraftTab.
     */
    private TemplateTabsActivity tabsActivity;

    ArrayList<InspectionForm> templates;
    /**
     * Row whose menu was opened most recently; the copy and delete actions read it when chosen, so
     * it is set before the popup is shown.
     */
    public InspectionForm selectedTemplate;

    /**
     * Zero-based page index sent with each request. Refresh, search, onResume, copy and delete
     * reset it to 0, and the load-more listener increments it.
     */
    private Integer page = 0;
    private Integer pageSize = 10;
    private String searchText = "";
    public ArrayList<String> tags = new ArrayList<>();
    /**
     * Paging latch: set after each load-more call, so a second call before the next page arrives
     * asks for nothing; cleared when a non-empty page arrives.
     */
    private boolean atEnd = false;

    public static ScheduledTemplatesFragment newInstance() {
        return new ScheduledTemplatesFragment();
    }

    @Nullable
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
        // A null adapter makes the first non-empty response build one, so each new view starts
        // without rows.
        adapter = null;

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page and keeps the current search text.
                page = 0;
                pageSize = 10;
                loadCompleted();
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchInput.getText().toString() != null) {
                    searchText = searchInput.getText().toString();
                } else
                    searchText = "";
                // Restarting at page 0 makes the answer replace the rows instead of appending to
                // them.
                page = 0;
                swipeRefresh.setRefreshing(true);
                loadCompleted();
            }
        });

        createButton = view.findViewById(R.id.floating_action_button);
        // Unlike the hidden button in other lists, this one stays visible and opens the template
        // creation workflow.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(tabsActivity, CreateTemplateWorkflowActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from page 0; loadCompleted turns on the refresh
        // spinner itself.
        page = 0;
        pageSize = 10;
        loadCompleted();
    }

    /**
     * Requests the current page of completed templates that match searchText. Page 0 replaces the
     * list and later pages append to it. An empty first page clears the list, and without a search
     * switches the host to the draft tab.
     */
    public void loadCompleted() {
        TemplateListRequest req = new TemplateListRequest();
        req.setPage(page);
        // Snapshot of the page at request time, compared with page when the answer arrives so a
        // late answer for an older page is dropped.
        final Integer requestedPage = page;
        req.setSearchText(searchText);
        // Only forms with the status "Completed" are asked for.
        req.setStatus("Completed");

        swipeRefresh.setRefreshing(true);
        tabsActivity.apiService.getForms(req).enqueue(new Callback<FormListResponse>() {
            @Override
            public void onFailure(Call<FormListResponse> call, Throwable t) {
                // A failure on any page shows the empty view; page and atEnd keep their values.
                swipeRefresh.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<FormListResponse> call, Response<FormListResponse> response) {
                if (!requestedPage.equals(page))
                    return;
                swipeRefresh.setRefreshing(false);
                // The body is read only when the call succeeded, and an empty list counts as no
                // data.
                if (response.isSuccessful() && response.body().getForms().size() != 0) {
                    atEnd = false;
                    templates = response.body().getForms();
                    if (adapter == null) {
                        emptyView.setVisibility(View.GONE);
                        // The adapter is built once with four listeners: the empty schedule
                        // callbacks, load-more, and the row menu that drives copy and delete.
                        adapter = new ScheduledTemplateAdapter(tabsActivity, ScheduledTemplatesFragment.this,
                                templates,
                                new ScheduledTemplateAdapter.ScheduleCallbacks() {
                                },
                                new ScheduledTemplateAdapter.InUseLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // Example: page 0 is shown and load-more fires, so page
                                        // becomes 1 and a request goes out; another load-more
                                        // before the answer finds atEnd set and sends nothing.
                                        if (!atEnd) {
                                            page = page + 1;
                                            loadCompleted();
                                        }
                                        atEnd = true;
                                    }
                                }, new ScheduledTemplateAdapter.ItemMenuListener() {
                            @Override
                            public void onItemMenuClick(View view, InspectionForm item) {
                                // Remember the row before the menu opens, because the menu
                                // handlers run later and read this field.
                                selectedTemplate = item;
                                PopupMenu pop = new PopupMenu(tabsActivity, view);
                                MenuInflater inflater = pop.getMenuInflater();
                                // Example: a form with scheduleCount 2 gets
                                // menu_schedule_multiple; a count of 1 or 0 gets
                                // menu_cardview_template.
                                if (selectedTemplate.getScheduleCount() > 1)
                                    inflater.inflate(R.menu.menu_schedule_multiple, pop.getMenu());
                                else
                                    inflater.inflate(R.menu.menu_cardview_template, pop.getMenu());
                                pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.iv_copy:
                                                // Copy works on the form id, while delete below
                                                // works on the inspection id.
                                                Integer formId = selectedTemplate.getFormId();
                                                new CopyScheduleAction(tabsActivity, formId, new OnCompleteListener2() {
                                                    @Override
                                                    public void onComplete() {
                                                        // After a copy completes, the list reloads from
                                                        // the first page.
                                                        page = 0;
                                                        loadCompleted();
                                                    }
                                                });
                                                return true;
                                            case R.id.iv_delete:
                                                // Delete runs only after the user confirms;
                                                // cancelling does nothing.
                                                new ConfirmDialog(tabsActivity,
                                                        tabsActivity.getString(R.string.delete),
                                                        tabsActivity.getString(R.string.delete_this_schedule),
                                                        2131231438,
                                                        new ConfirmDialog.ConfirmListener() {
                                                            @Override
                                                            public void onConfirm() {
                                                                // The id is read when the user confirms, from the
                                                                // row last opened through the menu.
                                                                Integer scheduleId = selectedTemplate.getInspectionId();
                                                                Log.d("ADebugTag", "Value: " + scheduleId);
                                                                // The progress dialog stays up until either callback
                                                                // dismisses it.
                                                                tabsActivity.showProgressDialog();
                                                                tabsActivity.apiService.deleteSchedule(scheduleId).enqueue(new Callback<ProjectSummary>() {
                                                                    @Override
                                                                    public void onFailure(Call<ProjectSummary> call, Throwable t) {
                                                                        // A network failure shows the generic message and
                                                                        // leaves the list unchanged.
                                                                        tabsActivity.dismissProgressDialog();
                                                                        tabsActivity.showErrorMessage(tabsActivity.getString(R.string.something_went_wrong));
                                                                    }

                                                                    @Override
                                                                    public void onResponse(Call<ProjectSummary> call, Response<ProjectSummary> response) {
                                                                        tabsActivity.dismissProgressDialog();
                                                                        // An unsuccessful response does not reload the list.
                                                                        // A refusal (400-500) already shows the server's own
                                                                        // message through AuthInterceptor, so only a server
                                                                        // error adds the generic message.
                                                                        if (response.isSuccessful()) {
                                                                            tabsActivity.showSuccessMessage(tabsActivity.getString(R.string.schedule_deleted_successfully));
                                                                            // A successful delete reloads from page 0 so the
                                                                            // list reflects the server state.
                                                                            page = 0;
                                                                            loadCompleted();
                                                                        } else if (response.code() > 500) {
                                                                            tabsActivity.showErrorMessage(tabsActivity.getString(R.string.something_went_wrong));
                                                                        }
                                                                    }
                                                                });
                                                            }

                                                            @Override
                                                            public void onCancel() {
                                                            }
                                                        });
                                                return true;
                                            // Returning false reports any other menu item as not
                                            // handled here.
                                            default:
                                                return false;
                                        }
                                    }
                                });
                                pop.show();
                            }
                        });
                        // Later answers reuse this adapter and do not build a new one.
                        recyclerView.setAdapter(adapter);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // Page 0 replaces the rows, for example after a refresh, search, copy or
                        // delete; any later page appends.
                        if (page == 0)
                            adapter.replaceTemplates(templates);
                        else
                            adapter.addTemplates(templates);
                    }
                } else {
                    // An empty later page leaves the rows, and atEnd stays set from the load-more,
                    // so further load-more calls ask for nothing.
                    if (page == 0) {
                        if (adapter != null)
                            adapter.replaceTemplates(new ArrayList<InspectionForm>());
                        emptyView.setVisibility(View.VISIBLE);
                        // With no completed templates at all, the host switches to the draft tab;
                        // a search without matches or a refused request stays on this tab.
                        if (response.isSuccessful() && searchText.isEmpty())
                            tabsActivity.selectDraftTab();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a TemplateTabsActivity, or this cast throws ClassCastException.
        tabsActivity = (TemplateTabsActivity) getActivity();
    }
}
