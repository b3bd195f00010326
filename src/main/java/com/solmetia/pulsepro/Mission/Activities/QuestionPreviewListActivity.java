package com.solmetia.pulsepro.Mission.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Inspection.Activites.CameraActivity;
import com.solmetia.pulsepro.PulseApplication;

import java.util.ArrayList;

import app.adapters.QuestionPreviewAdapter;
import app.model.FileAttachment;
import app.model2.FormPayload;
import app.model2.FormQuestion;
import app.model2.FormSection;
import models.task.ApplicationForm;

/**
 * Read-only list of one section's questions and answers (extras "sectionId", "sectionName",
 * "mission_id", "isSampleInspection"). An upload answer's image can be replaced with a new photo.
 */
public class QuestionPreviewListActivity extends BaseActivity {

    private static final int REQUEST_PHOTO = 100;

    private QuestionPreviewAdapter adapter;
    private FormPayload formPayload;
    private ArrayList<FormQuestion> questions = new ArrayList<>();
    private int missionId;
    private boolean isSampleInspection;
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        setContentView(recyclerView);
        rootView = findViewById(android.R.id.content);

        missionId = getIntent().getIntExtra("mission_id", 0);
        isSampleInspection = getIntent().getBooleanExtra("isSampleInspection", false);
        int sectionId = getIntent().getIntExtra("sectionId", 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("sectionName"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ApplicationForm form = getMetaResponse(missionId, isSampleInspection);
        if (form == null) {
            finish();
            return;
        }
        formPayload = form.getMeta();
        for (FormSection section : formPayload.getFormSections()) {
            if (section.getSection().getId() == sectionId) {
                questions.addAll(section.getFormQuestions());
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QuestionPreviewAdapter(this, questions, false, formPayload);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Takes a new photo for the upload question at the given list position.
     */
    public void showUploadOptions(int position) {
        selectedPosition = position;
        startActivityForResult(new Intent(this, CameraActivity.class), REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
            FileAttachment file = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("file"), FileAttachment.class);
            FormQuestion question = questions.get(selectedPosition);
            question.getAnswer().saveAnswerAndNavigate(file.getUrl(), this, missionId, question);
            updateMetaResponse(missionId, formPayload, isSampleInspection);
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
