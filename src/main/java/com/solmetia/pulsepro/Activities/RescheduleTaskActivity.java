/*
 * Runs without a layout of its own: onCreate builds and shows a date picker, and the chosen day
 * goes to the API as a dd-MM-yyyy string with reschedule flag 1. The one picker instance is reused
 * for retries after a failure, and the success dialog's completion is the only path that sets
 * RESULT_OK.
 */
package com.solmetia.pulsepro.Activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import com.solmetia.pulsepro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import dialogs.MessageSnackbar;
import dialogs.SuccessDialog;

import app.listener.OnCompleteListener2;

import app.common.BaseModel;

/**
 * Moves the task given by the "shopId" extra to a date picked by the user, then closes with
 * RESULT_OK. A failed request shows the picker again; cancelling it closes the screen.
 */
public class RescheduleTaskActivity extends BaseActivity {
    private static final int RESCHEDULE_FLAG = 1;

    private int shopId;
    private DatePickerDialog datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which is sent unchanged.
        shopId = getIntent().getIntExtra("shopId", 0);

        Calendar today = Calendar.getInstance();
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar date = Calendar.getInstance();
                // Only year, month and day are set; the time of day stays current but the format
                // drops it. Picker months start at 0, so month 0, day 5 formats as 05-01 followed
                // by the year.
                date.set(year, month, dayOfMonth);
                // Locale.ENGLISH keeps ASCII digits whatever the device language.
                reschedule(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(date.getTime()));
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Earlier days cannot be picked, while today stays selectable.
        datePicker.getDatePicker().setMinDate(today.getTimeInMillis());
        datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Leaves without setting a result, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
        datePicker.show();
    }

    private void reschedule(String date) {
        showProgressDialog();
        apiService.shopExtendRescheduleFlagWise(shopId, date, RESCHEDULE_FLAG).enqueue(new Callback<BaseModel>() {
            @Override
            public void onFailure(Call<BaseModel> call, Throwable throwable) {
                dismissProgressDialog();
                new MessageSnackbar(RescheduleTaskActivity.this, getString(R.string.something_went_wrong));
                // Reopening the picker lets the user retry or cancel out.
                datePicker.show();
            }

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    new SuccessDialog(RescheduleTaskActivity.this, response.body().message, new OnCompleteListener2() {
                        @Override
                        public void onComplete() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } else {
                    new MessageSnackbar(RescheduleTaskActivity.this, getString(R.string.something_went_wrong));
                    datePicker.show();
                }
            }
        });
    }
}
