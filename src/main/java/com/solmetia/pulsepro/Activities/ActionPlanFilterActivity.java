/*
 * Collects task filter choices on one screen and returns them to the caller as a JSON TaskFilter
 * in the "filter" extra with RESULT_OK. onCreate restores any filter passed in under the same
 * extra, fills the boxes from it, then starts two server requests: loadTemplates fills the
 * template box, and loadFilterOptions fills the project, assignee, designation, section and city
 * boxes for the current template id. Picking a template reruns loadFilterOptions, and picking a
 * city runs loadLocations, so choices cascade from template to options to city to locations. The
 * pick listeners store ids in fields that onClick reads when the apply button is pressed. Some
 * TaskFilter text fields hold the shown box texts so that a later onCreate can put them back.
 */
package com.solmetia.pulsepro.Activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model3.FilterOptionGroup;
import app.model3.LocationSearchRequest;
import app.model3.LocationSearchResponse;

import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.model5.ChecklistRequest;
import app.model5.ItemOption2;
import app.model5.TaskFilter;

/**
 * Implements View.OnClickListener so the two date boxes and the apply button share one handler,
 * onClick, which switches on the view id.
 */
public class ActionPlanFilterActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_start_date)
    EditText tvStartDate;
    @BindView(R.id.tv_end_date)
    EditText tvEndDate;
    @BindView(R.id.sp_priority)
    Spinner spPriority;
    @BindView(R.id.switch_reopened)
    SwitchCompat switchReopened;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Working filter, deserialized from the incoming extra or created empty in onCreate, then
     * overwritten field by field on apply and sent back whole, so fields this screen never touches
     * pass through unchanged.
     */
    TaskFilter filter;
    /**
     * One calendar is shared by both date dialogs, so a date picked in either becomes the starting
     * date of the next dialog opened, whichever box that dialog belongs to.
     */
    final Calendar calendar = Calendar.getInstance();
    private AutoCompleteTextView locationView;
    private AutoCompleteTextView cityView;
    private AutoCompleteTextView projectView;
    private AutoCompleteTextView templateView;
    private AutoCompleteTextView assignedView;
    private AutoCompleteTextView designationView;
    private AutoCompleteTextView sectionView;
    /**
     * Ids of the current picks, set by the drop-down item listeners or restored from the first
     * entry of the incoming filter's lists. They are null until then, and onClick sends each as a
     * single-element list.
     */
    private Integer locationId;
    private Integer projectId;
    private Integer templateId;
    private Integer assignedId;
    private Integer designationId;
    private Integer sectionId;
    /**
     * City name of the current pick; the city is sent as a name rather than an id, and it is also
     * what loadLocations searches by.
     */
    private String cityName;
    private String locationName;
    private String projectName;
    private String templateName;
    private String assignedName;
    private String designationName;
    private String sectionName;

    /**
     * Asks the server for the option groups of templateId and, on success, wires the project,
     * assignee, designation, section and city boxes to them. Called from onCreate, where
     * templateId may still be null, and again after each template pick. Each reply replaces the
     * adapters and listeners, so the last reply to arrive wins. On failure nothing changes and the
     * boxes keep their earlier lists.
     */
    private void loadFilterOptions() {
        ChecklistRequest request = new ChecklistRequest();
        request.setChecklist(templateId);
        Call<ArrayList<FilterOptionGroup>> call = apiService.getAllListsForFilter(request);
        call.enqueue(new retrofit2.Callback<ArrayList<FilterOptionGroup>>() {
            @Override
            public void onFailure(Call<ArrayList<FilterOptionGroup>> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ArrayList<FilterOptionGroup>> call, final Response<ArrayList<FilterOptionGroup>> response) {
                // Every list below comes from the first group in the body, get(0); any further
                // groups are ignored.
                if (response.isSuccessful()) {
                    // Showing the list on focus lets the user browse all projects without typing;
                    // the same pattern is repeated for every box below.
                    projectView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view2, boolean b) {
                            if (b) {
                                projectView.showDropDown();
                            }
                        }
                    });
                    // The adapter is final so the click listener can map the clicked position back
                    // to the ItemOption2 it shows; each row's text is whatever
                    // ItemOption2.toString returns.
                    final ArrayAdapter<ItemOption2> projectValues = new ArrayAdapter<ItemOption2>(ActionPlanFilterActivity.this, android.R.layout.select_dialog_item, response.body().get(0).getProjects());
                    projectView.setThreshold(0);
                    projectView.setAdapter(projectValues);
                    projectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // getItem(i) reads the adapter's current, possibly filtered, list at
                            // the clicked position, so it returns the picked option itself; its id
                            // is what onClick sends as the project.
                            projectId = projectValues.getItem(i).getId();
                            projectName = projectValues.getItem(i).getItemName();
                        }
                    });
                    assignedView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view2, boolean b) {
                            if (b) {
                                assignedView.showDropDown();
                            }
                        }
                    });
                    final ArrayAdapter<ItemOption2> assignedValues = new ArrayAdapter<ItemOption2>(ActionPlanFilterActivity.this, android.R.layout.select_dialog_item, response.body().get(0).getAssignees());
                    assignedView.setThreshold(0);
                    assignedView.setAdapter(assignedValues);
                    assignedView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Kept in assignedId and sent as teamIds on apply.
                            assignedId = assignedValues.getItem(i).getId();
                            assignedName = assignedValues.getItem(i).getItemName();
                        }
                    });
                    designationView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view2, boolean b) {
                            if (b) {
                                designationView.showDropDown();
                            }
                        }
                    });
                    final ArrayAdapter<ItemOption2> designationValues = new ArrayAdapter<ItemOption2>(ActionPlanFilterActivity.this, android.R.layout.select_dialog_item, response.body().get(0).getDesignations());
                    designationView.setThreshold(0);
                    designationView.setAdapter(designationValues);
                    designationView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // designationId is sent as the designation list on apply.
                            designationId = designationValues.getItem(i).getId();
                            designationName = designationValues.getItem(i).getItemName();
                        }
                    });
                    sectionView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view2, boolean b) {
                            if (b) {
                                sectionView.showDropDown();
                            }
                        }
                    });
                    // The section row is only shown when there are sections to pick from
                    if (response.body().get(0).getSections().size() > 0) {
                        findViewById(com.solmetia.pulsepro.R.id.ll_section).setVisibility(View.VISIBLE);
                    } else {
                        // GONE rather than INVISIBLE, so the hidden row takes no space in the
                        // layout.
                        findViewById(com.solmetia.pulsepro.R.id.ll_section).setVisibility(View.GONE);
                    }
                    // The adapter is still replaced when the list is empty, so a hidden section
                    // box holds no entries left over from an earlier template.
                    final ArrayAdapter<ItemOption2> sectionValues = new ArrayAdapter<ItemOption2>(ActionPlanFilterActivity.this, android.R.layout.select_dialog_item, response.body().get(0).getSections());
                    sectionView.setThreshold(0);
                    sectionView.setAdapter(sectionValues);
                    sectionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // sectionId goes out as sectionList on apply.
                            sectionId = sectionValues.getItem(i).getId();
                            sectionName = sectionValues.getItem(i).getItemName();
                        }
                    });
                    cityView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view2, boolean b) {
                            if (b) {
                                cityView.showDropDown();
                            }
                        }
                    });
                    final ArrayAdapter<ItemOption2> cityValues = new ArrayAdapter<ItemOption2>(ActionPlanFilterActivity.this, android.R.layout.select_dialog_item, response.body().get(0).getCities());
                    cityView.setThreshold(0);
                    cityView.setAdapter(cityValues);
                    cityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // A new city invalidates the chosen location, so reload the locations for it
                            locationView.setText("");
                            // For the city only the name is kept. The earlier locationId is left
                            // as it was, but the location box text is now empty, so onClick skips
                            // the location unless a new one is picked.
                            cityName = cityValues.getItem(i).getItemName();
                            // The picked name is passed to loadLocations, which replaces the
                            // location list when its reply arrives.
                            loadLocations(cityValues.getItem(i).getItemName());
                        }
                    });
                }

            }
        });
    }

    /**
     * Requests the locations of one city by name and, on success, fills the location box. It runs
     * only from the city pick listener, so the location box gets a list from this screen only
     * after a city is picked here.
     */
    private void loadLocations(String name) {
        LocationSearchRequest request = new LocationSearchRequest();
        request.getCities().add(name);
        Call<LocationSearchResponse> call = apiService.getLocationsByCities(request);
        call.enqueue(new Callback<LocationSearchResponse>() {
            @Override
            public void onFailure(Call<LocationSearchResponse> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<LocationSearchResponse> call, final Response<LocationSearchResponse> response) {
                // On failure or an unsuccessful reply, the location box keeps whatever list it had
                // before.
                if (response.isSuccessful()) {
                    locationView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view2, boolean b) {
                            if (b) {
                                locationView.showDropDown();
                            }
                        }
                    });
                    final ArrayAdapter<ItemOption2> locationValues = new ArrayAdapter<ItemOption2>(
                            ActionPlanFilterActivity.this, android.R.layout.select_dialog_item, response.body().getLocations());
                    locationView.setThreshold(0);
                    locationView.setAdapter(locationValues);
                    locationView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // locationId is what onClick sends; the shown text is stored
                            // separately in the filter's referenceId.
                            locationId = locationValues.getItem(i).getId();
                            locationName = locationValues.getItem(i).getItemName();
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the template options from getActiveProjectChecklist and fills the template box; it
     * runs once, from onCreate.
     */
    private void loadTemplates() {
        Call<ArrayList<ItemOption2>> call = apiService.getActiveProjectChecklist();
        call.enqueue(new retrofit2.Callback<ArrayList<ItemOption2>>() {
            @Override
            public void onFailure(Call<ArrayList<ItemOption2>> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ArrayList<ItemOption2>> call, final Response<ArrayList<ItemOption2>> response) {
                // Here the body is null-checked, and the whole list is used as is.
                if (response.isSuccessful() && response.body() != null) {
                    templateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view2, boolean b) {
                            if (b) {
                                templateView.showDropDown();
                            }
                        }
                    });
                    final ArrayAdapter<ItemOption2> templateValues = new ArrayAdapter<ItemOption2>(ActionPlanFilterActivity.this, android.R.layout.select_dialog_item, response.body());
                    templateView.setThreshold(0);
                    templateView.setAdapter(templateValues);
                    templateView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // templateId feeds both the checklist sent on apply and the request
                            // made by loadFilterOptions.
                            templateId = templateValues.getItem(i).getId();
                            templateName = templateValues.getItem(i).getItemName();
                            // The other filter options depend on the selected template
                            loadFilterOptions();
                        }
                    });
                }
            }
        });
    }

    /**
     * The date boxes open a picker and write the formatted date into the box. Apply copies every
     * box into filter, returns it and closes the screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_date:
                final DatePickerDialog.OnDateSetListener dateStart = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // monthOfYear is zero-based like Calendar.MONTH, so it is stored as is.
                        // For example, day 7 in month index 0 formats as 07/01/ followed by the
                        // four-digit year.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Locale.US keeps the digits in this fixed dd/MM/yyyy shape whatever the
                        // device locale, since the text is sent unchanged as the date.
                        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                        tvStartDate.setText(dateFormat.format(calendar.getTime()));
                    }

                };
                // The dialog opens at the shared calendar's date, which is the current date on
                // first use or the last date picked in either dialog.
                new DatePickerDialog(ActionPlanFilterActivity.this, R.style.DialogTheme, dateStart, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_end_date:
                final DatePickerDialog.OnDateSetListener dateEnd = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                        tvEndDate.setText(dateFormat.format(calendar.getTime()));

                    }

                };
                // Same as the start date case, but the result is written into the end date box.
                new DatePickerDialog(ActionPlanFilterActivity.this, R.style.DialogTheme, dateEnd, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_apply_filter:
                // Labels are rebuilt from scratch on each apply. The two date labels are added
                // even when a date box is empty; the others only for boxes that are filled.
                filter.filterLabels.clear();
                // Dates go out as the dd/MM/yyyy text shown in the boxes, empty text included.
                filter.setFromDate(tvStartDate.getText().toString());
                filter.filterLabels.add(getResources().getString(R.string.from_text) + tvStartDate.getText().toString());
                filter.setToDate(tvEndDate.getText().toString());
                filter.filterLabels.add(getResources().getString(R.string.to_text) + tvEndDate.getText().toString());

                // Each criterion is reset first and set again only when its box has text, so
                // clearing a box removes it from the filter. The id sent comes from the last pick
                // or restore, not from the typed text.
                filter.setChecklist(null);
                if (templateView.length() > 0) {
                    filter.setChecklist(templateId);
                    filter.filterLabels.add(getResources().getString(R.string.template_text) + templateView.getText().toString());
                    // ownerName holds the template box text so that onCreate can show it again.
                    filter.setOwnerName(templateView.getText().toString());
                }
                filter.getProject().clear();
                if (projectView.length() > 0) {
                    ArrayList<Integer> projects = new ArrayList<>();
                    projects.add(projectId);
                    filter.setProject(projects);
                    filter.filterLabels.add(getResources().getString(R.string.schedule_text) + projectView.getText().toString());
                    // searchText stores the project box text for the restore in onCreate. The
                    // label, remarks, notes and referenceId fields below do the same for the
                    // assignee, designation, section and location boxes, and both places must stay
                    // in step.
                    filter.setSearchText(projectView.getText().toString());
                }
                filter.getTeamIds().clear();
                if (assignedView.length() > 0) {
                    ArrayList<Integer> projects = new ArrayList<>();
                    projects.add(assignedId);
                    filter.setTeamIds(projects);
                    // These three labels, unlike the template, project, city and location ones,
                    // put ": " between the resource text and the value.
                    filter.filterLabels.add(getResources().getString(R.string.assigned_to) + ": " + assignedView.getText().toString());
                    filter.label = assignedView.getText().toString();
                }
                filter.getDesignation().clear();
                if (designationView.length() > 0) {
                    ArrayList<Integer> projects = new ArrayList<>();
                    projects.add(designationId);
                    filter.setDesignation(projects);
                    filter.filterLabels.add(getResources().getString(R.string.designation) + ": " + designationView.getText().toString());
                    filter.remarks = designationView.getText().toString();
                }
                filter.getSectionList().clear();
                if (sectionView.length() > 0) {
                    ArrayList<Integer> projects = new ArrayList<>();
                    projects.add(sectionId);
                    filter.setSectionList(projects);
                    filter.filterLabels.add(getResources().getString(R.string.section) + ": " + sectionView.getText().toString());
                    filter.notes = sectionView.getText().toString();
                }
                // The city goes out by name, from cityName, not by id.
                filter.getCity().clear();
                if (cityView.length() > 0) {
                    ArrayList<String> projects = new ArrayList<>();
                    projects.add(cityName);
                    filter.setCity(projects);
                    filter.filterLabels.add(getResources().getString(R.string.city_text) + cityView.getText().toString());
                }
                filter.getLocation().clear();
                if (locationView.length() > 0) {
                    ArrayList<Integer> projects = new ArrayList<>();
                    projects.add(locationId);
                    // The location id is added into the cleared existing list instead of replacing
                    // the list; the result is the same single id.
                    filter.getLocation().addAll(projects);
                    filter.filterLabels.add(getResources().getString(R.string.location_text) + locationView.getText().toString());
                    filter.setReferenceId(locationView.getText().toString());
                }
                // Position 0 of the priority array counts as no choice, so only later positions
                // set a priority. Otherwise priority becomes an empty string, which onCreate reads
                // as unset.
                if (spPriority.getSelectedItemPosition() > 0) {
                    filter.setPriority(spPriority.getSelectedItem().toString());
                    filter.filterLabels.add(getResources().getString(R.string.priority_text) + spPriority.getSelectedItem().toString());
                } else {
                    filter.setPriority("");
                }
                // The switch state is stored in unassignedDefault and restored from it in onCreate
                // when it is not null.
                filter.setUnassignedDefault(switchReopened.isChecked());
                Intent i = new Intent();
                // The whole filter goes back as JSON under the same "filter" key that onCreate
                // reads, so the caller can pass it back in to reopen this screen with the same
                // choices.
                i.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));
                setResult(RESULT_OK, i);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the views, restores or creates the filter, fills the boxes from it and then starts
     * both loads. Restored texts are set directly with setText, so they show before any list
     * arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_action_plan);
        // These seven boxes are looked up directly; the remaining views come from the @BindView
        // fields, which are only filled by ButterKnife.bind below.
        locationView = (AutoCompleteTextView) findViewById(R.id.auto_location);
        cityView = (AutoCompleteTextView) findViewById(R.id.auto_city);
        projectView = (AutoCompleteTextView) findViewById(R.id.auto_project);
        templateView = (AutoCompleteTextView) findViewById(R.id.auto_template);
        assignedView = (AutoCompleteTextView) findViewById(R.id.auto_assigned);
        designationView = (AutoCompleteTextView) findViewById(R.id.auto_designation);
        sectionView = (AutoCompleteTextView) findViewById(R.id.auto_section);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.filter);
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent().hasExtra("filter")) {
            // Reads a filter in the same JSON form that onClick produces.
            filter = PulseApplication.getInstance().gson.fromJson(getIntent().getStringExtra("filter"), TaskFilter.class);
            // templateId is restored before loadFilterOptions runs at the end of onCreate, so the
            // options loaded match the restored template.
            templateId = filter.getChecklist();
            // The chosen ids and city name are restored too, so restored boxes apply without a new pick.
            if (filter.getProject().size() > 0) {
                projectId = filter.getProject().get(0);
            }
            if (filter.getTeamIds().size() > 0) {
                assignedId = filter.getTeamIds().get(0);
            }
            if (filter.getDesignation().size() > 0) {
                designationId = filter.getDesignation().get(0);
            }
            if (filter.getSectionList().size() > 0) {
                sectionId = filter.getSectionList().get(0);
            }
            if (filter.getCity().size() > 0) {
                cityName = filter.getCity().get(0);
            }
            if (filter.getLocation().size() > 0) {
                locationId = filter.getLocation().get(0);
            }
        } else {
            // The getters called below on a new TaskFilter, such as getPriority and
            // getReferenceId, are expected to return non-null defaults.
            filter = new TaskFilter();
        }
        rootView = findViewById(android.R.id.content);
        findViewById(R.id.tv_start_date).setOnClickListener(this);
        findViewById(R.id.tv_end_date).setOnClickListener(this);
        findViewById(R.id.btn_apply_filter).setOnClickListener(this);
        // The spinner shows the action_priority_with_select array; its first entry is the one
        // onClick treats as no priority.
        ArrayAdapter<String> adapterPriority = new ArrayAdapter<>(this, R.layout.spinner_row_black, getResources().getStringArray(R.array.action_priority_with_select));
        adapterPriority.setDropDownViewResource(R.layout.spinner_row_black);
        spPriority.setAdapter(adapterPriority);
        if (filter.getPriority().length() > 0) {
            // The stored priority text is matched back to its position in the array, so it must
            // equal one of the entries.
            spPriority.setSelection(adapterPriority.getPosition(filter.getPriority()));
        }
        tvStartDate.setText(filter.getFromDate());
        tvEndDate.setText(filter.getToDate());
        if (filter.getUnassignedDefault() != null) {
            switchReopened.setChecked(filter.getUnassignedDefault());
        }
        // Each restored box text comes from the TaskFilter field onClick stored it in; an empty
        // string means the box was left empty.
        if (!filter.getReferenceId().equals("")) {
            locationView.setText(filter.getReferenceId());
        }
        if (filter.getCity().size() != 0) {
            // The city box shows the first city name, the same value restored into cityName above.
            cityView.setText(filter.getCity().get(0));
        }
        if (!filter.getSearchText().equals("")) {
            projectView.setText(filter.getSearchText());
        }
        if (!filter.getOwnerName().equals("")) {
            templateView.setText(filter.getOwnerName());
        }
        if (!filter.label.equals("")) {
            assignedView.setText(filter.label);
        }
        if (!filter.remarks.equals("")) {
            designationView.setText(filter.remarks);
        }
        if (!filter.notes.equals("")) {
            sectionView.setText(filter.notes);
        }
        // Both requests run at the same time and their replies may arrive in either order; each
        // fills different boxes.
        loadFilterOptions();
        loadTemplates();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow acts like back. No result is set, so the caller receives RESULT_CANCELED
        // without a filter extra.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
