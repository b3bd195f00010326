package com.solmetia.pulsepro.Project.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.api.FormFieldDetail;
import app.project.adapter.CustomFieldAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the custom fields of the project given by the "project_id" extra. Rows are edited or
 * deleted through CustomFieldAdapter; the button opens CustomFieldActionActivity in create mode.
 * The list reloads when an edit or create screen returns RESULT_OK.
 */
public class CustomFieldActivity extends BaseActivity {
    private int projectId;
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getIntent().getIntExtra("project_id", 0);

        setContentView(R.layout.project_activity_custom_fields);
        list = findViewById(R.id.rv_custom_fields);
        list.setLayoutManager(new LinearLayoutManager(this));
        FloatingActionButton addButton = findViewById(R.id.fab_add_custom_field);
        rootView = findViewById(android.R.id.content);
        setTitle(getString(R.string.custom_fields));

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomFieldActivity.this, CustomFieldActionActivity.class);
                intent.putExtra("project_id", projectId);
                startActivityForResult(intent, 1);
            }
        });

        loadCustomFields();
    }

    private void loadCustomFields() {
        showProgressDialog();
        apiService.getCustomFields(projectId).enqueue(new Callback<ArrayList<FormFieldDetail>>() {
            @Override
            public void onResponse(Call<ArrayList<FormFieldDetail>> call, Response<ArrayList<FormFieldDetail>> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    list.setAdapter(new CustomFieldAdapter(CustomFieldActivity.this, response.body()));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FormFieldDetail>> call, Throwable t) {
                dismissProgressDialog();
                showErrorMessage(getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            loadCustomFields();
        }
    }
}
