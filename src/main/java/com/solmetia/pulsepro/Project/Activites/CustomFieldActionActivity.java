/*
 * Creates or edits one custom form field of a project, picked by whether the "custom_id" extra is
 * non-zero. readIntentExtras fills the fields from the starting Intent, the spinner maps its
 * position to an id from custom_field_ids, and a "Locations" selector locks the type choice. The
 * save button sends a FormField to the create or edit endpoint and returns RESULT_OK on success.
 * In edit mode the entered text reaches the request only through the fields that the text watchers
 * keep up to date, not by reading the inputs on save.
 */
package com.solmetia.pulsepro.Project.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.api.FormField;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomFieldActionActivity extends BaseActivity {
    private Toolbar toolbar;
    private String fieldName;
    private String fieldType;
    private String hint;
    private String description;
    private Boolean required;
    /**
     * Read from the "project_id" extra with a default of 0; used only as the target when creating
     * a field.
     */
    private Integer projectId;
    /**
     * Zero means create mode and any other value means edit mode; it picks the toolbar title,
     * whether fields are prefilled and which endpoint save calls.
     */
    private Integer customId;

    private LinearLayout selectedOptionLayout;
    private Spinner fieldTypeSpinner;
    /**
     * Sent as the selector field: "Users" or "Locations" for the searchable_text type, null for
     * every other type.
     */
    private String selectedOption;
    private EditText fieldNameInput;
    private EditText hintInput;
    private EditText descriptionInput;
    private Button saveButton;
    private CheckBox requiredCheckBox;
    private FormField request;
    private ArrayList<String> customFieldIds = new ArrayList<>();
    private ArrayList<String> searchableTextIds = new ArrayList<>();
    private TextView userText, locationText;
    /**
     * Kept non-null (readIntentExtras turns a missing extra into ""), so the equals("Locations")
     * checks never see null.
     */
    private String selectorType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_activity_custom_field_actions);
        // These ids must line up one-to-one and in the same order with the R.array.custom_field
        // labels shown in the spinner, since a spinner position is used as an index into this
        // list.
        customFieldIds.addAll(Arrays.asList(getResources().getStringArray(R.array.custom_field_ids)));
        searchableTextIds.addAll(Arrays.asList(getResources().getStringArray(R.array.searchable_text_ids)));
        projectId = getIntent().getIntExtra("project_id", 0);

        rootView = findViewById(android.R.id.content);

        selectedOptionLayout = findViewById(R.id.ll_selected_option);
        locationText = findViewById(R.id.tv_location);
        userText = findViewById(R.id.tv_user);
        fieldTypeSpinner = findViewById(R.id.sp_select_field_type);
        fieldNameInput = findViewById(R.id.et_field_name);
        hintInput = findViewById(R.id.et_hint);
        descriptionInput = findViewById(R.id.et_description);
        saveButton = findViewById(R.id.btn_save);
        requiredCheckBox = findViewById(R.id.cb_is_required);
        YoYo.with(Techniques.FadeIn).duration(1500).playOn(findViewById(R.id.ll_layout));

        // Must run before setupToolbar and the customId checks below, because those read the
        // values it loads.
        readIntentExtras();
        setupToolbar();

        ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter.createFromResource(this, R.array.custom_field, android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fieldTypeSpinner.setAdapter(dataAdapter);

        if (fieldType != null) {
            // Turns a stored type id back into a spinner row: if fieldType is the third entry of
            // custom_field_ids, indexOf returns 2 and the spinner shows the third label.
            int selectionPosition = customFieldIds.indexOf(fieldType);
            fieldTypeSpinner.setSelection(selectionPosition);
        }

        // A "Locations" selector locks the type spinner and shows the selector row with the user
        // option hidden.
        if (selectorType.equals("Locations")) {
            fieldTypeSpinner.setEnabled(false);
            selectedOptionLayout.setVisibility(View.VISIBLE);
            userText.setVisibility(View.GONE);
            selectedOptionLayout.setEnabled(false);
            selectedOption = "Locations";
        } else {
            fieldTypeSpinner.setEnabled(true);
        }

        fieldTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Recomputes the type id from the spinner position on each selection, so fieldType
                // always follows what is shown.
                fieldType = customFieldIds.get(fieldTypeSpinner.getSelectedItemPosition());
                Log.d("Test", fieldType);

                // Only searchable_text shows the selector row; choosing any other type hides it
                // and clears selectedOption.
                if (fieldType.equals("searchable_text")) {
                    if (selectorType.equals("Locations")) {
                        fieldTypeSpinner.setEnabled(false);
                        selectedOptionLayout.setVisibility(View.VISIBLE);
                        userText.setVisibility(View.GONE);
                        locationText.setVisibility(View.VISIBLE);
                        // In locations mode the required checkbox is also locked, so required
                        // keeps whatever value it already had.
                        requiredCheckBox.setEnabled(false);
                        selectedOption = "Locations";
                    } else {
                        fieldTypeSpinner.setEnabled(true);
                        selectedOptionLayout.setVisibility(View.VISIBLE);
                        locationText.setVisibility(View.GONE);
                        userText.setVisibility(View.VISIBLE);
                        selectedOption = "Users";
                    }

                } else {
                    selectedOptionLayout.setVisibility(View.GONE);
                    selectedOption = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Prefilling happens only in edit mode; in create mode the inputs start empty and required
        // starts false.
        if (customId != 0) {
            populateFields();
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // customId is fixed once the Intent has been read, so a given screen always saves
                // the same way.
                if (customId != 0) {
                    updateField();
                } else {
                    createField();
                }
            }
        });

        requiredCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Keeps required in step with the checkbox; it starts from the "is_required"
                // extra, which defaults to false.
                required = isChecked;
            }
        });
    }

    private void populateFields() {
        // required comes from getBooleanExtra, so it is never null when unboxed here.
        if (required) {
            requiredCheckBox.setChecked(true);
        } else {
            requiredCheckBox.setChecked(false);
        }
        fieldNameInput.setText(fieldName);
        descriptionInput.setText(description);
        hintInput.setText(hint);
        // Watchers are attached after setText, so prefilling does not trigger them; afterwards a
        // change in any of the three inputs copies all three back into the fields that updateField
        // sends.
        watchTextChanges(fieldNameInput);
        watchTextChanges(descriptionInput);
        watchTextChanges(hintInput);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        customId = intent.getIntExtra("custom_id", 0);
        fieldName = intent.getStringExtra("field_name");
        fieldType = intent.getStringExtra("field_type");
        hint = intent.getStringExtra("hint");
        description = intent.getStringExtra("description");
        required = intent.getBooleanExtra("is_required", false);
        selectorType = intent.getStringExtra("str_selector");
        if (selectorType == null) selectorType = "";
    }

    private void setupToolbar() {
        if (customId != 0) {
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.edit_custom_field));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.add_custom_field));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void createField() {
        request = new FormField();

        // Create mode requires a field name; hint and description may be empty strings.
        if (fieldNameInput.getText().toString().length() == 0) {
            showMessage(getString(R.string.please_fill_field_name));
        } else {
            request.setFieldName(fieldNameInput.getText().toString());
            request.setRequired(required);
            request.setFieldType(fieldType);
            request.setSelectorField(selectedOption);
            request.setHint(hintInput.getText().toString());
            request.setDescription(descriptionInput.getText().toString());
            showProgressDialog();
            // The new field is posted under projectId; a non-2xx response dismisses progress and
            // leaves the screen open with no message.
            PulseApplication.getInstance().getApiService().createCustomFields(request, projectId).enqueue(new Callback<FormField>() {
                @Override
                public void onFailure(Call<FormField> call, Throwable t) {
                    dismissProgressDialog();
                    showMessage(getString(R.string.something_went_wrong));
                }

                @Override
                public void onResponse(Call<FormField> call, Response<FormField> response) {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        // RESULT_OK tells the caller the list changed.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }

    private void updateField() {
        // Built from the fields instead of the inputs, relying on the watchers added in
        // populateFields to hold the latest text.
        request = new FormField();
        request.setRequired(required);
        request.setFieldType(fieldType);
        request.setSelectorField(selectedOption);
        request.setHint(hint);
        request.setDescription(description);
        request.setFieldName(fieldName);
        showProgressDialog();
        // Edits address the field by customId alone; the project id is not sent.
        PulseApplication.getInstance().getApiService().editCustomFields(request, customId).enqueue(new Callback<FormField>() {
            @Override
            public void onFailure(Call<FormField> call, Throwable t) {
                dismissProgressDialog();
                showMessage(getString(R.string.something_went_wrong));
            }

            @Override
            public void onResponse(Call<FormField> call, Response<FormField> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }


    private void watchTextChanges(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Copies all three inputs whichever one changed, so each field always matches its
                // input.
                fieldName = fieldNameInput.getText().toString();
                hint = hintInput.getText().toString();
                description = descriptionInput.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes through onBackPressed, and the item is then still passed to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
