/*
 * Shows the available-missions screen, with a toolbar acting as the action bar and an Up arrow
 * that returns to the previous screen.
 */
package com.solmetia.pulsepro.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.solmetia.pulsepro.R;

public class AvailableMissionsActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_missions);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.available_missions));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow arrives as android.R.id.home and is handled as a back press; every item,
        // this one included, still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
