/*
 * Shows a paged, searchable list of sample templates fetched through
 * apiService.getForms. Every reload path (resume, pull-to-refresh, search, a RESULT_OK
 * result, a completed CreateFormDialog) goes through loadTemplates, which sends the shared
 * pageNumber and searchText fields. All of these paths except onResume first reset pageNumber to
 * 0. The reply callback creates the TemplateListAdapter on the first non-empty page and afterwards
 * either replaces or appends rows depending on pageNumber. The adapter's load-more hook advances
 * pageNumber, guarded by reachedEnd.
 */
package com.solmetia.pulsepro.GettingStartedGuide.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.CreateFormDialog;
import app.checklist.form.TemplateListAdapter;
import app.listener.OnCompleteListener2;
import app.model4.FormListResponse;
import app.model4.InspectionForm;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import app.model8.TemplateListRequest;

public class SampleTemplateActivity extends BaseActivity {
    private TemplateListAdapter adapter;
    private RecyclerView formList;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout noDataLayout;
    private Button addTemplateButton;
    private ShimmerFrameLayout shimmerContainer;
    private RelativeLayout searchLayout;
    private EditText searchInput;
    private ImageView searchIcon;
    /**
     * True after a load-more request has been issued; only a non-empty reply clears it, which lets
     * the next load-more through.
     */
    private boolean reachedEnd = false;
    /**
     * Zero-based page sent with each request; 0 means the reply replaces the list, and anything
     * higher appends to it.
     */
    Integer pageNumber = 0;
    private Integer pageSize = 10;
    /**
     * Sent with every request, including pagination, so later pages stay filtered by the last
     * search.
     */
    private String searchText = "";
    private FloatingActionButton addFormButton;
    /**
     * Holds only the most recently received page, not the whole list shown.
     */
    ArrayList<InspectionForm> templates;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            pageNumber = 0;
            swipeRefresh.setRefreshing(true);
            loadTemplates();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the inflated layout picks up this theme.
        setTheme(R.style.NoTitleAppThemeSaas);
        setContentView(R.layout.activity_sample_temlate);
        rootView = findViewById(android.R.id.content);

        shimmerContainer = findViewById(R.id.shimmer_view_container);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.sample_templates));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        formList = findViewById(R.id.rv_form_list);
        formList.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh = findViewById(R.id.swipe_refresh);
        noDataLayout = findViewById(R.id.rl_no_data);
        addTemplateButton = findViewById(R.id.btn_add_template);
        // Started without a result request, so the list refreshes on return only through onResume.
        addTemplateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SampleTemplateActivity.this, CreateTemplateWorkflowActivity.class);
                startActivity(intent);
            }
        });
        searchLayout = findViewById(R.id.rl_search_layout);
        searchInput = findViewById(R.id.et_search);
        searchIcon = findViewById(R.id.iv_search_icon);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // search templates
                if (searchInput.getText().toString() != null) {
                    // An empty box searches with an empty string; the page resets so the reply
                    // replaces the current rows.
                    searchText = searchInput.getText().toString();
                } else {
                    searchText = "";
                }
                pageNumber = 0;
                swipeRefresh.setRefreshing(true);
                loadTemplates();
            }
        });

        addFormButton = findViewById(R.id.btn_add_form);
        // The click handler stays attached, but the button cannot be tapped while it is GONE.
        addFormButton.setVisibility(View.GONE);
        addFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateFormDialog(SampleTemplateActivity.this, new OnCompleteListener2() {
                    @Override
                    public void onComplete() {
                        pageNumber = 0;
                        swipeRefresh.setRefreshing(true);
                        loadTemplates();
                    }
                });
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 0;
                swipeRefresh.setRefreshing(true);
                loadTemplates();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // After navigating back it still falls through to the superclass and returns that result.
        if(menuItem.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also serves as the initial load. It keeps the current searchText but resets pageNumber,
        // so resuming replaces the rows with the first page.
        pageNumber = 0;
        swipeRefresh.setRefreshing(true);
        loadTemplates();
    }

    public void loadTemplates() {
        TemplateListRequest templateRequest = new TemplateListRequest();
        templateRequest.setPageNumber(pageNumber);
        templateRequest.setSearchText(searchText);
        // Set here as well so that load-more calls, which bypass the other entry points, also show
        // the spinner.
        swipeRefresh.setRefreshing(true);
        apiService.getForms(templateRequest).enqueue(new Callback<>() {
            @Override
            public void onFailure(Call<FormListResponse> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                // Existing rows stay in the adapter; the no-data layout is simply made visible.
                noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<FormListResponse> call, Response<FormListResponse> response) {
                swipeRefresh.setRefreshing(false);
                if (response.isSuccessful() && response.body().getForms().size() != 0) {
                    // A non-empty page reopens load-more for the next page.
                    reachedEnd = false;
                    templates = response.body().getForms();

                    // The first non-empty reply creates the adapter and plays the fade-in; later
                    // replies reuse it.
                    if (adapter == null) {
                        noDataLayout.setVisibility(View.GONE);
                        adapter = new TemplateListAdapter(SampleTemplateActivity.this, templates, new TemplateListAdapter.SelectionListener() {
                        }, new TemplateListAdapter.LoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // blocks further page requests until a non-empty page arrives
                                if (!reachedEnd) {
                                    pageNumber++;
                                    loadTemplates();
                                }
                                reachedEnd = true;
                            }
                        });
                        formList.setAdapter(adapter);
                        YoYo.with(Techniques.FadeIn)
                                .duration(1500)
                                .playOn(findViewById(R.id.rv_form_list));
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        // For example, after one load-more pageNumber is 1, so that page is
                        // appended; a refresh or search resets it to 0 and replaces the rows.
                        if (pageNumber == 0) {
                            adapter.setTemplates(templates);
                        } else {
                            adapter.appendTemplates(templates);
                        }
                    }
                } else if (pageNumber == 0) {
                    // An empty or unsuccessful reply for the first page clears all rows; one for a later
                    // page keeps them.
                    // reachedEnd stays as it was, so after an empty load-more page no further
                    // pages are requested until a non-empty reply arrives.
                    if (adapter != null) {
                        adapter.setTemplates(new ArrayList<>());
                    }
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
