/*
 * Shows the inspection-complete screen. Its save-and-close button only finishes the activity,
 * returning to whatever screen lies beneath it.
 */
package com.solmetia.pulsepro.Activities;

import android.os.Bundle;
import android.view.View;

import com.solmetia.pulsepro.R;

public class InsectionCompletedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_complete);

        rootView = findViewById(android.R.id.content);

        findViewById(R.id.tv_save_and_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
