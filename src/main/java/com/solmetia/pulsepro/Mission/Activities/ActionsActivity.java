/*
 * Lets the user list, add and edit the actions attached to one answer, then hands the whole answer
 * back to the caller. The answer comes in as JSON under "answer" and is parsed with the
 * application's Gson; its actions list feeds a RecyclerView, and the save handler writes new or
 * edited actions straight into that list. onBackPressed serializes the answer again into the
 * result intent. showActionSheet builds a bottom sheet dialog for one action. The map screen fills
 * the coordinates through mapLauncher, and DeadlineSelectionCallback writes hours, days or
 * deadlineDate. These fields hold the state of the sheet currently open, so each sheet resets them
 * when it opens and again on save or cancel.
 */
package com.solmetia.pulsepro.Mission.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AssignedActionsAdapter;
import app.model.ActionItem;
import app.model.AnswerModel;
import app.model.AssigneeGroup;
import app.model.NamedItem;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.Issues.Activity.IssueMapActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Views.SearchableDropdown;

import java.util.ArrayList;

public class ActionsActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView actionsList;
    private AssignedActionsAdapter adapter;
    /**
     * Parsed answer whose actions list is changed in place by the save handler and sent back as
     * JSON from onBackPressed.
     */
    AnswerModel response;
    public LinearLayout emptyView;
    /**
     * Read from the "shop_id" extra, defaulting to 0, and used only to load the assignee groups.
     */
    private int shopId;
    /**
     * Wraps the bottom_sheet view in the layout; it is used only to collapse that sheet when a
     * dialog sheet opens.
     */
    private BottomSheetBehavior sheetBehavior;
    private View sheetView;
    /**
     * Replaced on every showActionSheet call; the save and cancel handlers dismiss whichever
     * dialog was created last.
     */
    private BottomSheetDialog sheetDialog;
    /**
     * Kept as a field because mapLauncher writes the picked coordinates into it after the map
     * returns; it always points at the most recently inflated sheet.
     */
    private EditText locationField;
    private SearchableDropdown assigneeDropdown;
    private ArrayList<AssigneeGroup> groupOptions = new ArrayList<>();
    /**
     * Assignees of the chosen group, with a placeholder entry (id 0, "select assignee" text) kept
     * at index 0.
     */
    private ArrayList<NamedItem> assigneeOptions;
    /**
     * Stored, untranslated values chosen at save time; if the spinner text matches no known label,
     * the value from the previous save is kept.
     */
    private String priority;
    private String status;
    /**
     * Null means no location has been picked for the open sheet. They are set from the edited
     * action or from the map result.
     */
    Double latitude, longitude;

    /**
     * Deadline state of the open sheet: either days and/or hours, or a date. It is package-private
     * because DeadlineSelectionCallback writes it directly.
     */
    String hours = "";
    String days = "";
    String deadlineDate = "";
    /**
     * Registered as a field initializer because AndroidX requires registration before the activity
     * is started. Missing extras fall back to 0, and the text shows the pair joined by a comma,
     * for example 12.5 and 77.25 give "12.5,77.25".
     */
    ActivityResultLauncher<Intent> mapLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            Intent intent = result.getData();
            latitude = intent.getDoubleExtra("lat", 0);
            longitude = intent.getDoubleExtra("lng", 0);
            locationField.setText(latitude + "," + longitude);
        }
    });

    @Override
    public void onBackPressed() {
        // Every back press reports RESULT_OK with the current answer, even when nothing changed,
        // so the caller always receives the list as it stands.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("answer", PulseApplication.getInstance().gson.toJson(response));
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mission_activity_actions);

        rootView = findViewById(android.R.id.content);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.manage_actions));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        actionsList = findViewById(R.id.rv_actions);
        actionsList.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.ll_empty_view);
        // A missing "answer" extra makes Gson return null, and the activity then finishes without
        // showing anything.
        response = PulseApplication.getInstance().gson.fromJson(getIntent().getStringExtra("answer"), AnswerModel.class);
        if (response != null) {
            shopId = getIntent().getIntExtra("shop_id", 0);

            // The save handler adds to response.getActions() and then calls notifyDataSetChanged
            // on this adapter, which is how new items appear.
            adapter = new AssignedActionsAdapter(this, response.getActions());
            actionsList.setAdapter(adapter);
            if (response.getActions().size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            sheetView = findViewById(R.id.bottom_sheet);
            sheetBehavior = BottomSheetBehavior.from(sheetView);
            // The floating button opens an empty sheet; passing null to showActionSheet means a
            // new action is created on save.
            findViewById(R.id.floating_action_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showActionSheet(null);
                }
            });

            // Retrieve assignee groups
            groupOptions = getActionGroupResponse(shopId, false).getGroups();
        } else {
            // Without an answer there is nothing to edit or return.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so the answer is still returned as the
        // result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds and shows a fresh dialog sheet for one action. With a non-null action, the fields are
     * prefilled and Save writes into that same object; with null, Save appends a new ActionItem to
     * the answer's list. Validation, mapping of spinner labels back to stored values, and the
     * reset of shared state all happen in the Save listener.
     */
    public void showActionSheet(final ActionItem action) {
        // Collapses the in-layout sheet so it does not sit expanded behind the dialog.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // The coordinates are seeded from the edited item so that reopening the map starts from
        // them. For a new item they stay null.
        if (action != null) {
            latitude = action.getLatitude();
            longitude = action.getLongitude();
        }

        // A new view is inflated on every call; this local shadows the sheetView field, which
        // holds the in-layout sheet.
        View sheetView = getLayoutInflater().inflate(R.layout.sheet_action, null);

        final EditText description = sheetView.findViewById(R.id.et_description);
        final TextView deadlineView = sheetView.findViewById(R.id.tv_deadline_date);
        locationField = sheetView.findViewById(R.id.et_location);
        assigneeDropdown = sheetView.findViewById(R.id.sd_assignee);
        final SearchableDropdown groupDropdown = sheetView.findViewById(R.id.sd_group);
        final EditText titleEdit = sheetView.findViewById(R.id.et_title);
        final Spinner prioritySpinner = sheetView.findViewById(R.id.sp_priority);
        final Spinner statusSpinner = sheetView.findViewById(R.id.sp_status);

        groupDropdown.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, groupOptions));
        // Clears deadline state left by an earlier sheet so a new action starts blank; for an edit
        // these values are overwritten just below.
        hours = "";
        days = "";
        deadlineDate = "";

        if (action != null) {
            locationField.setText(action.getLatitude() + "," + action.getLongitude());
            description.setText(action.getDescription());
            days = action.getDeadlineDays();
            hours = action.getDeadlineHours();
            deadlineDate = action.getDeadlineDate();
            // A stored date wins over days and hours. Otherwise days and hours are combined, for
            // example days "2" and hours "5" show "2 <days> 5 <hours>", with either part alone
            // shown when the other is empty.
            if (action.getDeadlineDate()!= null && action.getDeadlineDate().length() >  0) {
                deadlineView.setText(action.getDeadlineDate());
            } else if (action.getDeadlineDays() != null && action.getDeadlineDays().length() > 0 && action.getDeadlineHours() != null && action.getDeadlineHours().length() > 0) {
                deadlineView.setText(action.getDeadlineDays() + " " + getResources().getString(R.string.days) + " " + action.getDeadlineHours() + " " + getResources().getString(R.string.hours));
            } else if (action.getDeadlineDays() != null && action.getDeadlineDays().length() > 0) {
                deadlineView.setText(action.getDeadlineDays() + " " + getResources().getString(R.string.days));
            } else if (action.getDeadlineHours() != null && action.getDeadlineHours().length() > 0) {
                deadlineView.setText(action.getDeadlineHours() + " " + getResources().getString(R.string.hours));
            } else {
                deadlineView.setText("");
            }
            titleEdit.setText(action.getTitle());
            // Spinner items are localized labels, so the stored value is first turned into its
            // label by priorityLabel and then compared with each item's text.
            for (int i = 0; i < prioritySpinner.getAdapter().getCount(); i++) {
                if (prioritySpinner.getAdapter().getItem(i).toString().equals(priorityLabel(action.getPriority()))) {
                    prioritySpinner.setSelection(i);
                }
            }
            // Finds the action's group by id, fills the assignee dropdown from that group and
            // selects the stored assignee.
            for (int i = 0; i < groupOptions.size(); i++) {
                if (groupOptions.get(i).getId().equals(action.getGroupId())) {
                    groupDropdown.setSelectedItem(groupOptions.get(i));
                    assigneeOptions = groupOptions.get(i).getAssignees();
                    // The name check keeps a repeat call from inserting a second placeholder when
                    // index 0 already holds one.
                    if (assigneeOptions.size() == 0 || !assigneeOptions.get(0).getName().equals(getString(R.string.select_assignee))) {
                        NamedItem assignee = new NamedItem();
                        assignee.setId(0);
                        assignee.setName(getString(R.string.select_assignee));
                        assigneeOptions.add(0, assignee);
                    }
                    ArrayAdapter assigneeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, assigneeOptions);
                    assigneeDropdown.setAdapter(assigneeAdapter);
                    // An action saved with assignee 0 matches the placeholder, since the
                    // placeholder also has id 0.
                    for (int j = 0; j < assigneeOptions.size(); j++) {
                        if (assigneeOptions.get(j).getId().equals(action.getAssignee())) {
                            assigneeDropdown.setSelectedItem(assigneeOptions.get(j));
                        }
                    }
                }
            }
            // Status is matched the same way as priority, through statusLabel.
            for (int i = 0; i < statusSpinner.getAdapter().getCount(); i++) {
                if (statusSpinner.getAdapter().getItem(i).toString().equals(statusLabel(action.getStatus()))) {
                    statusSpinner.setSelection(i);
                }
            }
        }

        // Opens the map with the current coordinates as "lat" and "lng" when they are known, so
        // the map can start there; the result arrives in mapLauncher.
        locationField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActionsActivity.this, IssueMapActivity.class);
                if (latitude != null) {
                    intent.putExtra("lat", latitude);
                    intent.putExtra("lng", longitude);
                }
                mapLauncher.launch(intent);
            }
        });
        deadlineView.setOnClickListener(new DeadlineClickListener(ActionsActivity.this, deadlineView));
        // Checks run in this order: title, then description, then at least one of hours, days or
        // date. If hours are given they must not exceed 23, so "23" passes and "24" shows the
        // hours error.
        sheetView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleEdit.getText().toString().length() == 0) {
                    showMessageDialog(getString(R.string.please_enter_action_title));
                } else if (description.getText().toString().length() == 0) {
                    showMessageDialog(getString(R.string.enter_action_description));
                } else if (((hours == null || hours.length() == 0) && (days == null || days.length() == 0)) && (deadlineDate == null || deadlineDate.length() == 0)) {
                    showMessageDialog(getString(R.string.enter_deadline_hours_days));
                } else {
                    if (hours != null && hours.length() > 0) {
                        if (Integer.parseInt(hours) > 23) {
                            showMessageDialog(getString(R.string.hours_error_message));
                        } else {
                            // Turns the localized spinner text back into the stored value, the
                            // reverse of priorityLabel.
                            if (prioritySpinner.getSelectedItem().toString().equals(getResources().getString(R.string.high))) {
                                priority = "High";
                            } else if (prioritySpinner.getSelectedItem().toString().equals(getResources().getString(R.string.medium))) {
                                priority = "Medium";
                            } else if (prioritySpinner.getSelectedItem().toString().equals(getResources().getString(R.string.low))) {
                                priority = "Low";
                            } else if (prioritySpinner.getSelectedItem().toString().equals(getResources().getString(R.string.none))) {
                                priority = "None";
                            }
                            if (statusSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.to_do))) {
                                status = "To-Do";
                            } else if (statusSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.in_progress))) {
                                status = "In Progress";
                            } else if (statusSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.complete))) {
                                status = "Complete";
                            } else if (statusSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.cant_do))) {
                                status = "Can't Do";
                            }
                            if (description.getText().toString().length() > 0) {
                                // Editing reuses the action object already in the list. A new item
                                // is appended to the answer's list before it is filled in.
                                ActionItem item = action;
                                if (item == null) {
                                    item = new ActionItem();
                                    response.getActions().add(item);
                                }
                                item.setDescription(description.getText().toString());
                                item.setDeadlineHours(hours);
                                item.setDeadlineDays(days);
                                // replaceAll turns each '/' into '-', so "10/11/12" is stored as
                                // "10-11-12"; '/' has no special meaning in a regex.
                                item.setDeadlineDate(deadlineDate != null ? deadlineDate.replaceAll("/", "-") : null);
                                item.setPriority(priority);
                                item.setStatus(status);
                                item.setTitle(titleEdit.getText().toString());
                                // With no group chosen, the group id is stored as 0; the assignee
                                // below falls back to 0 the same way.
                                if (groupDropdown.getSelectedItem() != null) {
                                    item.setGroupId(((AssigneeGroup) groupDropdown.getSelectedItem()).getId());
                                } else {
                                    item.setGroupId(0);
                                }
                                if (assigneeDropdown.getSelectedItem() != null) {
                                    item.setAssignee(((NamedItem) assigneeDropdown.getSelectedItem()).getId());
                                } else {
                                    item.setAssignee(0);
                                }
                                adapter.notifyDataSetChanged();
                                emptyView.setVisibility(View.GONE);
                                // Coordinates are written only when known. A new action saved
                                // without a pick keeps whatever coordinates ActionItem starts
                                // with.
                                if (latitude != null) {
                                    item.setLatitude(latitude);
                                    item.setLongitude(longitude);
                                }
                                // Cleared so the next sheet for a new action does not inherit this
                                // location.
                                latitude = null;
                                longitude = null;
                                sheetDialog.dismiss();
                            }
                        }
                    } else {
                        // Without hours the range check is skipped. The steps below repeat the
                        // save path above, so any change to saving has to be made in both places.
                        if (prioritySpinner.getSelectedItem().toString().equals(getResources().getString(R.string.high))) {
                            priority = "High";
                        } else if (prioritySpinner.getSelectedItem().toString().equals(getResources().getString(R.string.medium))) {
                            priority = "Medium";
                        } else if (prioritySpinner.getSelectedItem().toString().equals(getResources().getString(R.string.low))) {
                            priority = "Low";
                        } else if (prioritySpinner.getSelectedItem().toString().equals(getResources().getString(R.string.none))) {
                            priority = "None";
                        }
                        if (statusSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.to_do))) {
                            status = "To-Do";
                        } else if (statusSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.in_progress))) {
                            status = "In Progress";
                        } else if (statusSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.complete))) {
                            status = "Complete";
                        } else if (statusSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.cant_do))) {
                            status = "Can't Do";
                        }
                        if (description.getText().toString().length() > 0) {
                            ActionItem item = action;
                            if (item == null) {
                                item = new ActionItem();
                                response.getActions().add(item);
                            }
                            item.setDescription(description.getText().toString());
                            item.setDeadlineHours(hours);
                            item.setDeadlineDays(days);
                            item.setDeadlineDate(deadlineDate != null ? deadlineDate.replaceAll("/", "-") : null);
                            item.setPriority(priority);
                            item.setStatus(status);
                            item.setTitle(titleEdit.getText().toString());
                            if (groupDropdown.getSelectedItem() != null) {
                                item.setGroupId(((AssigneeGroup) groupDropdown.getSelectedItem()).getId());
                            } else {
                                item.setGroupId(0);
                            }
                            if (assigneeDropdown.getSelectedItem() != null) {
                                item.setAssignee(((NamedItem) assigneeDropdown.getSelectedItem()).getId());
                            } else {
                                item.setAssignee(0);
                            }
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.GONE);
                            if (latitude != null) {
                                item.setLatitude(latitude);
                                item.setLongitude(longitude);
                            }
                            latitude = null;
                            longitude = null;
                            sheetDialog.dismiss();
                        }
                    }
                }
            }
        });
        sheetView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel drops the picked location. Edits typed into the sheet never reach the
                // action, because fields are written only on save.
                latitude = null;
                longitude = null;
                sheetDialog.dismiss();
            }
        });
        // The dialog is not cancelable, so back presses and outside touches do not close it; only
        // Save or Cancel dismiss it.
        sheetDialog = new BottomSheetDialog(ActionsActivity.this);
        sheetDialog.setCancelable(false);
        sheetDialog.setContentView(sheetView);
        sheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Picking a group rebuilds the assignee list for that group. When editing, the action's
        // original assignee is reselected if it belongs to the new group.
        groupDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position -1 means no row was picked, so the current selection is left unchanged.
                if (position != -1) {
                    groupDropdown.selectedItem = groupDropdown.getAdapter().getItem(position);
                    assigneeOptions = ((AssigneeGroup) groupDropdown.selectedItem).getAssignees();
                    if (assigneeOptions.size() == 0 || !assigneeOptions.get(0).getName().equals(getString(R.string.select_assignee))) {
                        NamedItem assignee = new NamedItem();
                        assignee.setId(0);
                        assignee.setName(getString(R.string.select_assignee));
                        assigneeOptions.add(0, assignee);
                    }
                    ArrayAdapter assigneeAdapter = new ArrayAdapter(ActionsActivity.this, android.R.layout.simple_spinner_dropdown_item, assigneeOptions);
                    assigneeDropdown.setAdapter(assigneeAdapter);
                    if (action != null) {
                        for (int j = 0; j < assigneeOptions.size(); j++) {
                            if (assigneeOptions.get(j).getId().equals(action.getAssignee())) {
                                assigneeDropdown.setSelectedItem(assigneeOptions.get(j));
                            }
                        }
                    }
                }
            }
        });
        sheetDialog.setCancelable(false);
        sheetDialog.show();
    }

    /**
     * Maps a stored priority to its localized label. An unknown or null value is returned as is,
     * for example "Urgent" stays "Urgent"; it then matches no spinner item, and the spinner keeps
     * its default selection.
     */
    private String priorityLabel(String value) {
        if ("High".equals(value)) return getResources().getString(R.string.high);
        if ("Medium".equals(value)) return getResources().getString(R.string.medium);
        if ("Low".equals(value)) return getResources().getString(R.string.low);
        if ("None".equals(value)) return getResources().getString(R.string.none);
        return value;
    }

    /**
     * Maps a stored status to its localized label with the same fallback as priorityLabel.
     */
    private String statusLabel(String value) {
        if ("To-Do".equals(value)) return getResources().getString(R.string.to_do);
        if ("In Progress".equals(value)) return getResources().getString(R.string.in_progress);
        if ("Complete".equals(value)) return getResources().getString(R.string.complete);
        if ("Can't Do".equals(value)) return getResources().getString(R.string.cant_do);
        return value;
    }
}
