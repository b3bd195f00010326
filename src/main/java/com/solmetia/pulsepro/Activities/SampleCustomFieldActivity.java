package com.solmetia.pulsepro.Activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.solmetia.pulsepro.Mission.Activities.MissionActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.objectbox.FormResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.model3.SampleInspectionCustomFields;
import app.model3.SampleInspectionResponse;

import dialogs.MessageSnackbar;

import app.listener.OnCompleteListener2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Starts a sample inspection of the template given by the "template_id" extra: the server creates
 * it, then MissionActivity opens it and this screen finishes.
 */
public class SampleCustomFieldActivity extends BaseActivity {

    private int templateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        templateId = getIntent().getIntExtra("template_id", 0);

        SampleInspectionCustomFields request = new SampleInspectionCustomFields();
        request.setFormId(templateId);
        showProgressDialog();
        apiService.saveSampleInspectionCustomFields(request).enqueue(new Callback<SampleInspectionResponse>() {
            @Override
            public void onFailure(Call<SampleInspectionResponse> call, Throwable t) {
                dismissProgressDialog();
                showFailure();
            }

            @Override
            public void onResponse(Call<SampleInspectionResponse> call, Response<SampleInspectionResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    openSampleInspection(response.body().getSampleInspectionId());
                } else {
                    showFailure();
                }
            }
        });
    }

    private void openSampleInspection(int sampleInspectionId) {
        DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

        FormResponse item = new FormResponse();
        item.user_id = userSession.getUserId();
        item.is_sample_inspection = true;
        item.sample_inspection_id = sampleInspectionId;
        item.mission_id = sampleInspectionId;
        item.application_status = "Assigned";
        item.apply_date = dateFormat.format(new Date());
        item.project_id = templateId;

        Intent intent = new Intent(this, MissionActivity.class);
        intent.putExtra("mission_id", sampleInspectionId);
        intent.putExtra("project_id", templateId);
        intent.putExtra("formResponse", new Gson().toJson(item));
        startActivity(intent);
        finish();
    }

    private void showFailure() {
        new MessageSnackbar(this, getString(R.string.something_went_wrong), new OnCompleteListener2() {
            @Override
            public void onComplete() {
                finish();
            }
        });
    }
}
