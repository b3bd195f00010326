/*
 * Loads the mission notes for one shop into an editable field and saves the edited text back
 * through the API. onCreate reads the shop id from the launching intent, wires the save button and
 * starts loadNotes; tapping save runs saveNote, which closes the screen only after a successful
 * response. Both calls show a progress dialog and dismiss it on every callback path, so a failed
 * or rejected request leaves the user on the screen with their text intact.
 */
package com.solmetia.pulsepro.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import models.task.MissionNotes;

public class ActivityNotes extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the last text received by loadNotes; saveNote reads the edit field instead of this
     * value.
     */
    private String notesText;
    private Toolbar toolbar;
    private EditText notesEditText;
    private Button saveButton;
    private Integer shopId;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadNotes() {
        showProgressDialog();
        apiService.getSavedNotes(shopId).enqueue(new Callback<MissionNotes>() {
            @Override
            public void onResponse(Call<MissionNotes> call, Response<MissionNotes> response) {
                dismissProgressDialog();
                // A non-success response leaves the field empty and shows no message, and the body
                // is read only on success.
                if (response.isSuccessful()) {
                    notesText = response.body().getNotes();
                    notesEditText.setText(notesText);

                }
            }

            @Override
            public void onFailure(Call<MissionNotes> call, Throwable t) {
                dismissProgressDialog();
            }

        });
    }

    MissionNotes note;

    private void saveNote() {
        // A fresh MissionNotes carries only the edited text; the shop goes to saveNotesByWorkers as
        // a separate argument.
        note = new MissionNotes();
        note.setNotes(notesEditText.getText().toString());

        showProgressDialog();
        PulseApplication.getInstance().getApiService()
                .saveNotesByWorkers(note, shopId)
                .enqueue(new Callback<MissionNotes>() {
                    @Override
                    public void onResponse(Call<MissionNotes> call, Response<MissionNotes> response) {
                        dismissProgressDialog();
                        if (response.isSuccessful()) {
                            showToast(getString(R.string.notes_saved_successfully));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<MissionNotes> call, Throwable t) {
                        dismissProgressDialog();
                    }

                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            saveNote();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView (R.layout.activity_notes);
        rootView = findViewById(android.R.id.content);
        shopId=getIntent().getExtras().getInt("shop_id");

        toolbar = (Toolbar) findViewById (R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_notes));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        notesEditText = (EditText) findViewById(R.id.edt_notes);
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);

        // Reads shop_id again, this time defaulting to 0 when the extra is missing, and this is
        // the value loadNotes and saveNote use.
        shopId = getIntent().getIntExtra("shop_id", 0);
        Log.d("ADebugTag", "Value: " + shopId);
        // Notes load only after the views exist, because the callback writes into notesEditText.
        loadNotes();
    }
}
