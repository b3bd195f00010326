/*
 * Lists the current user's stored form responses that are not sample inspections, read from the
 * local ObjectBox store, with pull-to-refresh. onCreate only builds the views and turns the
 * refresh indicator on. onResume runs after onCreate and on every return to the screen; it calls
 * loadResponses, which queries the store, stops the indicator and installs a new
 * AssignedTaskAdapter over the result. A swipe repeats the same query.
 */
package com.solmetia.pulsepro.Activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.checklist.fill.AssignedTaskAdapter;
import app.storage.ObjectBoxManager;

import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.objectbox.FormResponse;
import com.solmetia.pulsepro.objectbox.FormResponseEntityInfo;

import java.util.List;

public class AssignedTaskOfflineActivity extends BaseActivity {

    private Toolbar toolbar;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private AssignedTaskAdapter adapter;
    private int pageIndex = 1;
    List<FormResponse> responses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assigned_task_offline);
        rootView = findViewById(android.R.id.content);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.incomplete_inspections));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.rv_shop_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty_view);

        // The adapter is built only in loadResponses, never here.
        adapter = null;
        swipeRefresh.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh() { loadResponses ();
            }
        });
        // The indicator is turned on here so it shows until the first loadResponses call from
        // onResume clears it.
        swipeRefresh.setRefreshing(true);
    }

    // Reads this user's stored form responses from ObjectBox, ordered by id
    private void loadResponses() {
        // getUserId() is unboxed with intValue, so a session without a user id throws here.
        responses = ObjectBoxManager.getStore ()
                .boxFor(FormResponse.class)
                .query()
                .equal(FormResponseEntityInfo.userIdProperty, userSession.getUserId().intValue())
                .equal(FormResponseEntityInfo.isSampleInspectionProperty,false)
                .order(FormResponseEntityInfo.idProperty)
                .build()
                .find();

        swipeRefresh.setRefreshing(false);
        // A new adapter replaces the previous one on every load, so the list always shows exactly
        // the latest query result; its load-more callback does nothing.
        adapter = new AssignedTaskAdapter(this, responses, new AssignedTaskAdapter.LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                    }
                });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The dashboard menu is inflated, but only the up button is handled below, and every other
        // item falls through to the superclass.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadResponses();
    }
}
