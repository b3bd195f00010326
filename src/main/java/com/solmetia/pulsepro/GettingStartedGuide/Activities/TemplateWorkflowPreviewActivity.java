package com.solmetia.pulsepro.GettingStartedGuide.Activities;

import android.content.Intent;
import android.os.Bundle;

import com.solmetia.pulsepro.Activities.BarCodeActivity;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Inspection.Activites.CameraActivity;

import app.model.FileAttachment;

/**
 * Preview of a library checklist (extras "formName" and "checklistSerialNumber"); importing it
 * returns the new form id with RESULT_OK. Host of app.checklist.form.ChecklistAdapter.
 */
public class TemplateWorkflowPreviewActivity extends BaseActivity {
    public Integer checklistSerialNumber;
    /** Adapter position of the item whose picture or scan was requested. */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checklistSerialNumber = getIntent().getIntExtra("checklistSerialNumber", 0);
    }

    public void showImageSourceDialog(int position, FileAttachment fileAttachment, Integer fileAttachmentIndex) {
        selectedPosition = position;
        startActivityForResult(new Intent(this, CameraActivity.class), 100);
    }

    public void launchBarcodeScanner(int position) {
        selectedPosition = position;
        startActivityForResult(new Intent(this, BarCodeActivity.class), 103);
    }
}
