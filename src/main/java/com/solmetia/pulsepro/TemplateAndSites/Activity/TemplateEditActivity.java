/*
 * Edits a form template and saves it to the server. onCreate reads formId from the launching
 * intent, then loadForm and loadFormRecord fetch the template and its details in parallel;
 * loadForm passes the sections to setupSections, which binds the reorderable list and wires the
 * add buttons and bottom sheet. Section edits and additions from the bottom sheet, and question
 * edits sent as JSON through FormQuestionActivity, all change the shared form object. That object
 * reaches the server only through updateForm, in saveForm or the back-button dialog. The checklist
 * name is saved with its own request.
 */
package com.solmetia.pulsepro.TemplateAndSites.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Project.Activites.ProjectVerticalStepper;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.api.ProjectBrief;
import app.listener.OnCompleteListener2;
import app.model2.Checklist;
import app.model2.FormNameRequest;
import app.model2.FormPayload;
import app.model2.FormRecord;
import app.model2.FormSection;

import adapters.SectionSelectionAdapter;

import app.helper.DragSwipeCallback;

import dialogs.SuccessDialog;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class TemplateEditActivity extends BaseActivity {
    /**
     * Comes from the launch intent's "formId" extra, 0 when absent; every server call here except
     * createSection uses this value, and SaveDismissAction reads it too.
     */
    public Integer formId;
    public RecyclerView recyclerView;
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetBehavior bottomSheetBehavior;
    private View bottomSheetView;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Project-active flag from the form details; it stays null until loadFormRecord succeeds and
     * is passed unchanged to FormQuestionActivity.
     */
    private Boolean activeForm;
    /**
     * The template that every edit changes and every save sends. loadForm and onActivityResult
     * replace it outright, so the adapter is rebuilt after each replacement to point at the new
     * section list.
     */
    private FormPayload form = new FormPayload();
    private SectionSelectionAdapter adapter;
    private FormRecord formRecord = new FormRecord();
    private TextView titleView;
    private EditText checklistNameInput;
    private FormNameRequest nameRequest;
    /**
     * Name passed in at launch; saveChecklistName skips the request while the input still equals
     * it, and nothing in this class reassigns it.
     */
    String originalFormName;
    public Button saveButton,
            addSectionButton, addNewSectionButton;
    public LinearLayout buttonLayout;
    public ImageView backButton, menuButton;
    public RelativeLayout noDataLayout;
    private ProjectBrief projectBrief = new ProjectBrief();

    /**
     * Three outcomes: empty input shows a message and shakes the name row; input equal to
     * originalFormName does nothing; any other text is sent with changeFormName. The success
     * dialog's completion is empty, so the screen stays open, and an error response or failure
     * only hides the progress dialog.
     */
    private void saveChecklistName() {
        nameRequest = new FormNameRequest();
        if (checklistNameInput.getText().toString().length() == 0) {
            showMessage(getString(R.string.please_enter_checklist_name));
            YoYo.with(Techniques.Tada).duration(1500).playOn(findViewById(R.id.ll_edit_checklist));
        } else if (!checklistNameInput.getText().toString().equals(originalFormName)) {
            nameRequest.setName(checklistNameInput.getText().toString());
            showProgressDialog();
            apiService.changeFormName(nameRequest, formId).enqueue(new Callback<FormNameRequest>() {
                @Override
                public void onResponse(Call<FormNameRequest> call, Response<FormNameRequest> response) {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        new SuccessDialog(TemplateEditActivity.this, getString(R.string.checklist_name_changed_successfully), new OnCompleteListener2() {
                            @Override
                            public void onComplete() {

                            }
                        });

                    }

                }

                @Override
                public void onFailure(Call<FormNameRequest> call, Throwable t) {
                    dismissProgressDialog();

                }
            });
        }
    }

    /**
     * Shown from the back button. No finishes without saving. Yes sends updateForm with the
     * current form and then finishes whatever the outcome: after the success dialog completes on
     * success, at once on an error response or a network failure.
     */
    private void showUnsavedChangesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.save_changes));
        builder.setMessage(getString(R.string.do_you_want_to_sve_the_changes));
        builder.setNegativeButton(getString(R.string.no_caps), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        builder.setPositiveButton(getString(R.string.yes_caps), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int i) {
                showProgressDialog();
                // Reads the id from the intent again rather than from formId; both come from the
                // same "formId" extra with default 0.
                apiService.updateForm(form, getIntent().getIntExtra("formId", 0)).enqueue(new Callback<FormPayload>() {
                    @Override
                    public void onResponse(Call<FormPayload> call, Response<FormPayload> response) {
                        dismissProgressDialog();
                        if (response.isSuccessful()) {
                            new SuccessDialog(TemplateEditActivity.this, getString(R.string.form_saved_successfully), new OnCompleteListener2() {
                                @Override
                                public void onComplete() {
                                    dialog.dismiss();
                                    finish();
                                }
                            });

                        } else {
                            dialog.dismiss();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<FormPayload> call, Throwable t) {
                        dismissProgressDialog();
                        dialog.dismiss();
                        finish();
                    }
                });

            }
        });
        builder.create().show();
    }

    /**
     * Fetches the template and rebuilds the list. When the response is unsuccessful or the call
     * fails, form keeps its empty FormPayload and setupSections is not called, so the list and add
     * buttons stay unset.
     */
    private void loadForm() {
        showProgressDialog();
        apiService.getForm(formId).enqueue(new Callback<FormPayload>() {
            @Override
            public void onResponse(Call<FormPayload> call, Response<FormPayload> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    form = response.body();
                    // With sections, the button row shows and the empty-state layout hides, and
                    // the menu shows only when countSectionItems(this, 0) returns nonzero; for
                    // example, sections whose count is 0 give buttons but no menu. With no
                    // sections, only the empty state shows.
                    if (form.getFormSections().size() != 0) {
                        buttonLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        if (form.countSectionItems(TemplateEditActivity.this, 0) != 0)
                            menuButton.setVisibility(View.VISIBLE);
                        else menuButton.setVisibility(View.GONE);
                    } else {
                        menuButton.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    // Called in both branches because the add buttons are wired only in
                    // setupSections, so an empty template still needs it.
                    setupSections();
                }
            }

            @Override
            public void onFailure(Call<FormPayload> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }


    /**
     * Fetches the form details only to learn whether the project is active; the rest of formRecord
     * is kept, but nothing here reads it.
     */
    private void loadFormRecord() {

        showProgressDialog();
        apiService.getFormDetails(formId).enqueue(new Callback<FormRecord>() {
            @Override
            public void onResponse(Call<FormRecord> call, Response<FormRecord> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    formRecord = response.body();
                    activeForm = formRecord.getProjectActive();
                }
            }

            @Override
            public void onFailure(Call<FormRecord> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }
        });

    }

    /**
     * Binds a new adapter over form's own section list, so appending to that list and calling
     * notifyDataSetChanged updates the view. It also wires the add buttons, drag handling and the
     * bottom sheet behavior. openSectionEditor reads bottomSheetBehavior, which only this method
     * sets, and each call after a returned result builds everything again.
     */
    private void setupSections() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new SectionSelectionAdapter(TemplateEditActivity.this, form.getFormSections());
        recyclerView.setAdapter(adapter);
        YoYo.with(Techniques.FadeIn).duration(1500).playOn(recyclerView);
        // Edit opens the section sheet for that section; a plain click opens the question screen
        // for it.
        adapter.setActionListener(new SectionSelectionAdapter.OnSectionActionListener() {
            @Override
            public void onSectionEdit(View v, FormSection section) {
                openSectionEditor(section);
            }

            @Override
            public void onSectionClick(View v, FormSection section) {
                Log.i("form", PulseApplication.getInstance().gson.toJson(form));
                Intent intent = new Intent(TemplateEditActivity.this, FormQuestionActivity.class);
                // The whole form travels as JSON, not just the chosen section;
                // FormQuestionActivity is expected to return the edited form under "form" with
                // RESULT_OK, which onActivityResult then uses to replace this one.
                intent.putExtra("form", PulseApplication.getInstance().gson.toJson(form));
                intent.putExtra("sectionId", section.getSection().getId());
                intent.putExtra("sectionName", section.getSection().getName());
                intent.putExtra("activeForm", activeForm);
                // Request code 1 is the only request started in this class, so onActivityResult
                // does not tell requests apart.
                startActivityForResult(intent, 1);


            }
        });

        // The adapter reports when a drag should start and this hands it to itemTouchHelper, which
        // is assigned below in the same call before any touch can arrive.
        adapter.setDragListener(new SectionSelectionAdapter.OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }
        });
        // Both add buttons pass null, which puts openSectionEditor in add mode.
        addNewSectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSectionEditor(null);

            }
        });
        addSectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSectionEditor(null);
            }
        });


        // DragSwipeCallback runs over the adapter, and attaching the helper binds its drag and
        // swipe gestures to this RecyclerView.
        DragSwipeCallback callback = new DragSwipeCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The activity layout's own bottom_sheet view; openSectionEditor collapses it if it is
        // expanded before showing the separate dialog sheet.
        bottomSheetView = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
    }

    /**
     * Update remote Form template.
     */
    private void saveForm(final boolean launchProject) {
        // launchProject only changes what happens after the success dialog (see
        // SaveDismissAction). On an error response or failure, FormSaveCallback only hides the
        // progress dialog, so the screen and the in-memory form stay as they were.
        showProgressDialog();
        apiService.updateForm(form, formId).enqueue(new FormSaveCallback(this, launchProject));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("form", "RESULT_OK=" + resultCode);
        if (resultCode == RESULT_OK) {
            form = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("form"), FormPayload.class);
            // Same visibility rules as in loadForm.
            if (form.getFormSections().size() != 0) {
                buttonLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                if (form.countSectionItems(TemplateEditActivity.this, 0) != 0)
                    menuButton.setVisibility(View.VISIBLE);
                else menuButton.setVisibility(View.GONE);
            } else {
                menuButton.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            setupSections();
        }
    }


    /**
     * Null opens an add sheet; a section from the list opens an edit sheet. An edit changes that
     * section in place with no request. An add creates the section on the server first and appends
     * it to form only on success. Neither change reaches the saved template until updateForm sends
     * form.
     */
    private void openSectionEditor(final FormSection existingSection) {


        // Collapses the activity's own sheet so it does not stay expanded while the dialog sheet
        // is open.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // A fresh layout on each call, so the fields never keep text from an earlier sheet.
        View bottomSheetLayout = getLayoutInflater().inflate(R.layout.sheet_section, null);
        TextView titleView = (TextView) bottomSheetLayout.findViewById(R.id.tv_title);
        final EditText sectionName = (EditText) bottomSheetLayout.findViewById(R.id.et_section_name);
        final EditText sectionDescription = (EditText) bottomSheetLayout.findViewById(R.id.et_description);
        final EditText sectionGuidelines = (EditText) bottomSheetLayout.findViewById(R.id.et_guidelines);
        final Button save = (Button) bottomSheetLayout.findViewById(R.id.bt_save);
        // In edit mode the title and save label keep what the layout defines; only add mode
        // replaces them.
        if (existingSection != null) {
            sectionName.setText(existingSection.getSection().getName());
            sectionDescription.setText(existingSection.getSection().getDescription());
            sectionGuidelines.setText(existingSection.getSection().getGuidelines());
        } else {
            titleView.setText(getString(R.string.add_section));
            save.setText(getString(R.string.add));
        }
        bottomSheetLayout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetLayout.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name shows an alert and returns, leaving the sheet open with the other
                // fields as typed.
                if (sectionName.getText().toString().length() == 0) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(TemplateEditActivity.this);
                    dialog.setTitle(getString(R.string.please_enter_section_name));
                    dialog.setPositiveButton(getString(R.string.ok), null);

                    final AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                    return;

                }

                // Changes the object the adapter already holds, so notifyDataSetChanged is enough
                // to show the new name.
                if (existingSection != null) {
                    existingSection.getSection().setName(sectionName.getText().toString());
                    existingSection.getSection().setDescription(sectionDescription.getText().toString());
                    existingSection.getSection().setGuidelines(sectionGuidelines.getText().toString());
                    adapter.notifyDataSetChanged();
                    bottomSheetDialog.dismiss();
                } else {
                    final FormSection section = new FormSection();
                    section.getSection().setName(sectionName.getText().toString());
                    section.getSection().setDescription(sectionDescription.getText().toString());
                    section.getSection().setGuidelines(sectionGuidelines.getText().toString());
                    showProgressDialog();
                    // The returned Checklist supplies the new section's id. The section joins form
                    // only inside the success branch, so an error response or a failure leaves
                    // form unchanged and the sheet open for another try.
                    apiService.createSection(section.getSection()).enqueue(new Callback<Checklist>() {
                        @Override
                        public void onResponse(Call<Checklist> call, Response<Checklist> response) {
                            dismissProgressDialog();
                            if (response.isSuccessful()) {
                                noDataLayout.setVisibility(View.GONE);
                                buttonLayout.setVisibility(View.VISIBLE);
                                section.getSection().setId(response.body().getId());
                                form.getFormSections().add(section);
                                adapter.notifyDataSetChanged();
                                bottomSheetDialog.dismiss();
                            } else if (response.code() > 500) {
                                // A refusal's own message is shown by AuthInterceptor.
                                showMessage(getString(R.string.something_went_wrong));
                            }
                        }

                        @Override
                        public void onFailure(Call<Checklist> call, Throwable t) {
                            dismissProgressDialog();
                            showMessage(getString(R.string.something_went_wrong));
                        }
                    });


                }
            }
        });
        // Assigned after the click listeners are built but before show, so their dismiss calls
        // reach this dialog. Because it is not cancelable, only Cancel or a successful save closes
        // it.
        bottomSheetDialog = new BottomSheetDialog(TemplateEditActivity.this);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setContentView(bottomSheetLayout);
        bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        bottomSheetDialog.show();

        // Clears the field on dismiss; the next openSectionEditor call creates and assigns a new
        // dialog.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                bottomSheetDialog = null;
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_activity_edit);
        buttonLayout = (LinearLayout) findViewById(R.id.btn_layout);
        addNewSectionButton = (Button) findViewById(R.id.btn_add_new_section);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnsavedChangesDialog();
            }
        });
        menuButton = (ImageView) findViewById(R.id.iv_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopupMenuClick(view);
            }
        });
        // Must be read before loadForm and loadFormRecord below, since both send it.
        formId = getIntent().getIntExtra("formId", 0);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
        addSectionButton = (Button) findViewById(R.id.btn_add_section);
        titleView = (TextView) findViewById(R.id.tv_title);
        // Set once at creation, so the caller receives RESULT_OK with this formId however the
        // activity later finishes; nothing else in this class changes the result.
        Intent intent = new Intent();
        intent.putExtra("formId", formId);
        setResult(RESULT_OK, intent);
        rootView = findViewById(android.R.id.content);
        loadForm();
        loadFormRecord();
        // Fills the name field; saveChecklistName compares the input with this value.
        originalFormName = getIntent().getStringExtra("formName");
        titleView.setText(getString(R.string.edit_template));
        checklistNameInput = (EditText) findViewById(R.id.et_checklist_name);
        checklistNameInput.setText(originalFormName);
        findViewById(R.id.iv_save_checklist_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChecklistName();
            }
        });
        // A plain save: after a successful update the success dialog's completion finishes this
        // screen without launching anything.
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveForm(false);
            }
        });
    }


    /**
     * The anchor is the menu icon, which loadForm and onActivityResult show only when the template
     * has counted items. Try saves first and, after the success dialog, opens
     * SampleCustomFieldActivity. Share asks the server to create a schedule from the template and
     * opens the stepper for it, leaving this screen open.
     */
    public void onPopupMenuClick(View view) {
        // Create a PopupMenu, giving it the clicked view for an anchor
        PopupMenu popup = new PopupMenu(this, view);
        // Inflate the menu from xml
        popup.getMenuInflater().inflate(R.menu.menu_edit_template, popup.getMenu());
        // Setup menu item selection
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {


            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.iv_try:
                        saveForm(true);
                        return true;
                    case R.id.iv_share:
                        showProgressDialog();
                        // Only formId is sent, so edits still held in form and not yet saved are
                        // not part of this request.
                        apiService.createScheduleFromTemplate(formId).enqueue(new Callback<ProjectBrief>() {
                            @Override
                            public void onResponse(Call<ProjectBrief> call, Response<ProjectBrief> response) {
                                dismissProgressDialog();
                                if (response.isSuccessful()) {
                                    projectBrief = response.body();
                                    Intent intent = new Intent(TemplateEditActivity.this, ProjectVerticalStepper.class);
                                    intent.putExtra("project_id", projectBrief.getId());
                                    intent.putExtra("project_name", projectBrief.getProject());
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onFailure(Call<ProjectBrief> call, Throwable t) {
                                dismissProgressDialog();
                                showMessage(getString(R.string.something_went_wrong));
                            }
                        });
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Show the menu
        popup.show();

    }
}
