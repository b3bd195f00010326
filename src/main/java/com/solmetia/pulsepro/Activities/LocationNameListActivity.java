/*
 * Shows a searchable list of ScheduleItem entries that arrive as a string in the "location_list"
 * intent extra, and hands that list back in the result under the same key. onCreate wires the
 * views and calls loadLocations, which rebuilds the list and its adapter from the extra each time,
 * including on swipe refresh. The search view in the options menu sends each query to the
 * adapter's filter. The floating button puts gson.toJson of the current list into the result
 * intent and finishes.
 */
package com.solmetia.pulsepro.Activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import model.ScheduleItem;

import app.checklist.fill.LocationNameAdapter;

import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

public class LocationNameListActivity extends BaseActivity {

    private Toolbar toolbar;
    private LinearLayout emptyView;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LocationNameAdapter adapter;
    /**
     * Replaced on every loadLocations call; the adapter receives this same instance, so the
     * floating button returns whatever state its items carry at that moment.
     */
    ArrayList<ScheduleItem> locations;
    Integer offset = 0;
    private Integer pageSize = 10;

    private boolean initialized = false;
    public ArrayList<String> selectedLocations = new ArrayList<>();
    public int selectedCount = 0;
    private CheckBox selectAllBox;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the inflated layout picks up this theme.
        setTheme(R.style.NoTitleAppThemeSaas);
        setContentView(R.layout.location_list_name_activity);

        rootView = findViewById(android.R.id.content);
        selectAllBox = findViewById(R.id.cb_select_all);

        findViewById(R.id.floating_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent returnIntent = new Intent();
                // The result goes under the same "location_list" key the activity read from, so
                // the caller can read it back the same way.
                returnIntent.putExtra("location_list", PulseApplication.getInstance().gson.toJson(locations));
                setResult(RESULT_OK,returnIntent);
                finish();

            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.filter));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.rv_location_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = findViewById(R.id.swipe_refresh);
        emptyView = findViewById(R.id.ll_empty_view);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                loadLocations();
            }
        });
        refreshLayout.setRefreshing(true);
        loadLocations();
    }

    private void loadLocations()
    {

        // The spinner stops at once because the data comes from the intent extra rather than a
        // request, so there is nothing to wait for.
        refreshLayout.setRefreshing(false);
        final Type listType = new TypeToken<ArrayList<ScheduleItem>>() {}.getType();
        // Each refresh parses the unchanged extra again and builds a fresh adapter.
        locations = PulseApplication.getInstance().gson.fromJson(getIntent().getStringExtra("location_list"),listType);
        // With an empty list no adapter is set, so adapter stays null and the search listeners
        // below do nothing.
        if (locations.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter = new LocationNameAdapter(this, locations);
            recyclerView.setAdapter(adapter);
        }


    }

    private void tintSearchText (SearchView searchView) {

        // Finds the query EditText inside the SearchView by search_src_text and colours its text
        // white.
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search_icon, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search view take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        //This code for change search text
        tintSearchText(searchView);

        //listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                if (adapter != null) {
                    adapter.getFilter().filter(query);
                }
                // Returning false tells SearchView the listener did not fully handle the event, so
                // its default action still runs.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                if (adapter != null)
                {
                    adapter.getFilter().filter(query);
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Every selected menu item leads to onBackPressed, whatever its itemId.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
