/*
 * Shows a fixed list of progress items in a vertical RecyclerView under a toolbar with an up
 * arrow. onCreate inflates the layout, installs the toolbar as the action bar, builds six
 * hard-coded items and hands them to ProjectProgressAdapter. Nothing is loaded from elsewhere, and
 * the list isn't changed after it is set.
 */
package com.solmetia.pulsepro.Activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.checklist.fill.ProjectProgressAdapter;

import com.solmetia.pulsepro.R;

import java.util.ArrayList;

public class ProjectProgress extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    /**
     * Returns a new list on each call, holding six items in display order with ids "1" to "6" and
     * matching "Title n" and "Summary n" text.
     */
    private ArrayList<app.model6.ProgressItem> buildItems() {
        ArrayList<app.model6.ProgressItem> list = new ArrayList<>();

        list.add(new app.model6.ProgressItem("1", "Title 1", "Summary 1"));
        list.add(new app.model6.ProgressItem("2", "Title 2", "Summary 2"));
        list.add(new app.model6.ProgressItem("3", "Title 3", "Summary 3"));
        list.add(new app.model6.ProgressItem("4", "Title 4", "Summary 4"));
        list.add(new app.model6.ProgressItem("5", "Title 5", "Summary 5"));
        list.add(new app.model6.ProgressItem("6", "Title 6", "Summary 6"));

        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_progress_recyclerview);

        // Assigned before setSupportActionBar so the base activity's rootView field points at the
        // content root.
        rootView = findViewById(android.R.id.content);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.add_project_progress));

        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, which installs the toolbar whose up arrow this turns
        // on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<app.model6.ProgressItem> items = buildItems();

        recyclerView = findViewById(R.id.rv_project_progress);
        // The layout manager is set before the adapter because a RecyclerView without one lays out
        // no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ProjectProgressAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }
}
