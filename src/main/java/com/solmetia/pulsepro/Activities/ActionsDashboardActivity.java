/*
 * Sets up the actions dashboard with a toolbar titled from the actions string, a vertical
 * RecyclerView and an empty-state view. BaseActivity's progress dialog is shown on every resume,
 * and the up button goes through normal back handling.
 */
package com.solmetia.pulsepro.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.R;

public class ActionsDashboardActivity extends BaseActivity {
  private Toolbar toolbar;
  public LinearLayout emptyView;
  private RecyclerView recyclerView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView (R.layout.activity_actions_dashboard);
    // rootView is an inherited field, set to the window's root content view right after the
    // layout is inflated.
    rootView = findViewById(android.R.id.content);

    toolbar = (Toolbar) findViewById (R.id.toolbar);
    toolbar.setTitle(getResources().getString(R.string.actions));
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    recyclerView = (RecyclerView) findViewById(R.id.rv_actions);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    emptyView = findViewById(R.id.ll_empty_view);

  }

  @Override
  protected void onResume() {
    super.onResume();
    showProgressDialog();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The up arrow acts like the back key, and the item still reaches the superclass afterwards.
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
