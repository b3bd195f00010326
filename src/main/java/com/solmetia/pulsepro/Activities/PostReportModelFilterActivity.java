/*
 * Lets the user pick a from/to date range for a MissionSearchRequest and hands it back to the
 * caller as JSON. onCreate takes the filter passed in under the "filter" extra, or starts an empty
 * one, and shows its dates in the two fields. Tapping a field opens a date picker that writes
 * dd/MM/yyyy text into it. The apply button copies both texts into the filter, rebuilds its
 * extraValues labels and finishes with RESULT_OK carrying the serialized filter. Both pickers
 * share one Calendar, so each picker opens at the date last chosen in either field, or at the
 * current date before any pick.
 */
package com.solmetia.pulsepro.Activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import models.task.MissionSearchRequest;

public class PostReportModelFilterActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    MissionSearchRequest filter;
    @BindView(R.id.tv_start_date)
    EditText tvStartDate;
    @BindView(R.id.tv_end_date)
    EditText tvEndDate;

    /**
     * Shared by both date pickers and updated by each pick, so the picker for the other field
     * reopens at the same date.
     */
    final Calendar calendar = Calendar.getInstance();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply_filter:
                // extraValues is cleared first so that repeated applies don't pile up labels;
                // afterwards it holds two entries: the from_text string followed by the start
                // field's text, then the to_text string followed by the end field's text.
                filter.extraValues.clear();
                filter.setFromDate(tvStartDate.getText().toString());
                filter.extraValues.add(getResources().getString(R.string.from_text) + tvStartDate.getText().toString());
                filter.setToDate(tvEndDate.getText().toString());
                filter.extraValues.add(getResources().getString(R.string.to_text) + tvEndDate.getText().toString());
                Intent intent = new Intent();
                // The filter goes back as a Gson JSON string under the same "filter" key that
                // onCreate reads, so the caller can pass the result straight back in to reopen
                // this screen with these values.
                intent.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_end_date:
                // The picker's month is zero-based like Calendar.MONTH, so the values are stored
                // without adjustment; Locale.US keeps the formatted digits Western whatever the
                // device locale is.
                DatePickerDialog.OnDateSetListener endDate = (view, year, month, day) -> {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    tvEndDate.setText(sdf.format(calendar.getTime()));
                };
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, endDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case R.id.tv_start_date:
                DatePickerDialog.OnDateSetListener startDate = (view, year, month, day) -> {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    SimpleDateFormat sdfStart = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    tvStartDate.setText(sdfStart.format(calendar.getTime()));
                };
                DatePickerDialog datePickerDialogStart = new DatePickerDialog(this, R.style.DialogTheme, startDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialogStart.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_offset_model);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.filter);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent().hasExtra("filter")) {
            // The incoming extra must be MissionSearchRequest JSON; its from and to dates fill the
            // two fields at the end of onCreate.
            filter = PulseApplication.getInstance().gson.fromJson(getIntent().getStringExtra("filter"), MissionSearchRequest.class);
        } else {
            filter = new MissionSearchRequest();
        }
        rootView = findViewById(android.R.id.content);
        findViewById(R.id.tv_start_date).setOnClickListener(this);
        findViewById(R.id.tv_end_date).setOnClickListener(this);
        findViewById(R.id.btn_apply_filter).setOnClickListener(this);
        tvStartDate.setText(filter.getFromDate());
        tvEndDate.setText(filter.getToDate());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same path as the back key, so it leaves without going
        // through the apply branch that sets a result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
