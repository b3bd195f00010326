/*
 * Lets the user edit a report filter that arrives as JSON in the "filter" extra, and hands the
 * edited filter back as JSON under the same key with RESULT_OK. onCreate decodes the filter,
 * copies its dates and names into the two date labels and the four autocomplete fields, then
 * starts two requests. The first fills the project and city dropdowns, and picking a city starts a
 * third request that fills the location dropdown. The second fills the template dropdown. Picks
 * from these dropdowns set the id and name fields that the apply branch of onClick reads back into
 * the filter.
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model3.FilterOptionGroup;
import app.model3.LocationSearchRequest;
import app.model3.LocationSearchResponse;

import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.model5.ItemOption;
import app.model5.ItemOption2;
import app.model5.ChecklistRequest;
import app.model5.ReportFilter;

public class DashboardFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both date pickers share this one Calendar. Each pick writes into it, so whichever picker
     * opens next starts on the date chosen last. On the first open it starts on the current date.
     */
    final Calendar calendar = Calendar.getInstance();
    @BindView(com.solmetia.pulsepro.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.solmetia.pulsepro.R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(com.solmetia.pulsepro.R.id.tv_start_date)
    TextView tvStartDate;
    /**
     * Working copy of the filter. The apply button edits it in place and then serializes it back
     * to the caller.
     */
    ReportFilter filter;
    private AutoCompleteTextView locationField, cityField, projectField, templateField;
    /**
     * These hold the saved filter's ids, or null, until the user picks an entry from the matching
     * dropdown. Typing text by hand does not change them.
     */
    private Integer locationId, projectId, templateId;
    /**
     * cityName is the value written into the filter's city list on apply. It comes from the saved
     * filter or from the last city picked, not from the text typed into the field.
     */
    private String cityName, locationName, projectName, templateName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_filter_activity);

        locationField = findViewById(R.id.auto_location);
        cityField = findViewById(R.id.auto_city);
        projectField = findViewById(R.id.auto_project);
        templateField = findViewById(R.id.auto_template);

        // Binds toolbar, tvStartDate and tvEndDate through DashboardFilterActivity_ViewBinding. It
        // has to run after setContentView and before the toolbar is used just below.
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.filter);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The code below calls equals and size directly on this filter's getters, so both branches
        // must yield non-null names and lists.
        if (getIntent().hasExtra("filter")) {
            filter = PulseApplication.getInstance().gson.fromJson(getIntent().getStringExtra("filter"), ReportFilter.class);
        } else {
            filter = new ReportFilter();
        }

        rootView = findViewById(android.R.id.content);

        findViewById(R.id.tv_start_date).setOnClickListener(this);
        findViewById(R.id.tv_end_date).setOnClickListener(this);
        findViewById(R.id.btn_apply_filter).setOnClickListener(this);

        final ArrayAdapter<String> priorityAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_row_black, getResources().getStringArray(R.array.action_priority_with_select));
        priorityAdapter.setDropDownViewResource(R.layout.spinner_row_black);

        //Fill Saved filter Details
        tvStartDate.setText(filter.getFromDate());
        tvEndDate.setText(filter.getToDate());

        // The location field is restored from the filter's project name and the first of its
        // project location ids. Each field holds one choice, so only the first entry of a saved
        // list comes back.
        if (!filter.getProjectName().equals("")) {
            locationField.setText(filter.getProjectName());
            if (filter.getProjectLocationIds().size() != 0) {
                locationId = filter.getProjectLocationIds().get(0);
            }
        }
        // City ids are stored as name strings, so the first entry serves both as the text shown
        // and as the cityName written back on apply.
        if (filter.getCityIds().size() != 0) {
            cityField.setText(filter.getCityIds().get(0));
            cityName = filter.getCityIds().get(0);
        }
        // The project field is restored from the section name and the first project id.
        if (!filter.getSectionName().equals("")) {
            projectField.setText(filter.getSectionName());
            if (filter.getProjectIds().size() != 0) {
                projectId = filter.getProjectIds().get(0);
            }
        }
        if (!filter.getChecklistName().equals("")) {
            templateField.setText(filter.getChecklistName());
            if (filter.getChecklistIds().size() != 0) {
                templateId = filter.getChecklistIds().get(0);
            }
        }

        // The two requests run independently. Until a response arrives its fields have no adapter
        // and show no dropdown. A failed request is ignored, which leaves that field as plain text
        // entry.
        loadCities();
        loadTemplates();

    }

    /**
     * Sends an empty ChecklistRequest. The first group in the returned list supplies both the
     * project entries and the city entries.
     */
    private void loadCities() {


        apiService.getAllListsForFilter(new ChecklistRequest()).enqueue(new Callback<ArrayList<FilterOptionGroup>>() {
            @Override
            public void onFailure(Call<ArrayList<FilterOptionGroup>> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ArrayList<FilterOptionGroup>> call, Response<ArrayList<FilterOptionGroup>> response) {
                if (response.isSuccessful()) {

                    // Opening the dropdown on focus, together with a threshold of 0, lists every
                    // entry before the user types anything.
                    projectField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                projectField.showDropDown();
                            }
                        }
                    });

                    ArrayAdapter<ItemOption2> adapter = new ArrayAdapter<>(DashboardFilterActivity.this,
                            android.R.layout.select_dialog_item, response.body().get(0).getProjects());
                    projectField.setThreshold(0);
                    projectField.setAdapter(adapter);
                    projectField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                            // Only a pick sets projectId. If the user types without picking, the
                            // earlier id stays, whether it came from a previous pick or from the
                            // saved filter.
                            projectId = adapter.getItem(pos).getId();
                            projectName = adapter.getItem(pos).getItemName();
                        }
                    });


                    cityField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                cityField.showDropDown();
                            }
                        }
                    });
                    ArrayAdapter<ItemOption2> cityAdapter = new ArrayAdapter<>(DashboardFilterActivity.this,
                            android.R.layout.select_dialog_item, response.body().get(0).getCities());
                    cityField.setThreshold(0);
                    cityField.setAdapter(cityAdapter);
                    cityField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                            // Picking a city records its name and requests that city's locations.
                            // The location dropdown has no adapter until that response returns,
                            // and each later city pick replaces it. locationId keeps any earlier
                            // value until a new location is picked.
                            cityName = cityAdapter.getItem(pos).getItemName();
                            fetchLocations(cityAdapter.getItem(pos).getItemName());
                        }
                    });


                }
            }
        });
    }

    /**
     * Sends a request whose city list holds only the given name. The locations in the response
     * become the location field's dropdown.
     */
    private void fetchLocations(String cityName) {
        LocationSearchRequest request = new LocationSearchRequest();
        request.getCities().add(cityName);

        apiService.getLocationsByCities(request).enqueue(new Callback<LocationSearchResponse>() {
            @Override
            public void onFailure(Call<LocationSearchResponse> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<LocationSearchResponse> call, Response<LocationSearchResponse> response) {
                if (response.isSuccessful()) {
                    locationField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                locationField.showDropDown();
                            }
                        }
                    });

                    // A new adapter and click listener replace those from any earlier city, so the
                    // list always matches the last city that responded.
                    ArrayAdapter<ItemOption2> adapter = new ArrayAdapter<>(DashboardFilterActivity.this,
                            android.R.layout.select_dialog_item, response.body().getLocations());
                    locationField.setThreshold(0);
                    locationField.setAdapter(adapter);
                    locationField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                            locationId = adapter.getItem(pos).getId();
                            locationName = adapter.getItem(pos).getItemName();
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike loadCities, which reads the first group of its response, this uses the whole response
     * list as the template dropdown. The picked entry's id and name set templateId and
     * templateName.
     */
    private void loadTemplates() {
        apiService.getProjectActiveForFilter().enqueue(new Callback<ArrayList<ItemOption>>() {
            @Override
            public void onFailure(Call<ArrayList<ItemOption>> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ArrayList<ItemOption>> call, Response<ArrayList<ItemOption>> response) {
                if (response.isSuccessful()) {
                    templateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                templateField.showDropDown();
                            }
                        }
                    });

                    ArrayAdapter<ItemOption> adapter = new ArrayAdapter<>(DashboardFilterActivity.this,
                            android.R.layout.select_dialog_item, response.body());
                    templateField.setThreshold(0);
                    templateField.setAdapter(adapter);
                    templateField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                            templateId = adapter.getItem(pos).getId();
                            templateName = adapter.getItem(pos).getItemName();
                        }
                    });


                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: the two date labels open pickers, and the apply
        // button writes the fields into the filter and returns it.
        switch (v.getId()) {
            case R.id.tv_start_date:
                DatePickerDialog.OnDateSetListener startDate = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Only the date fields of the shared calendar change, and the format
                        // prints only the date. The month arrives 0-based, as Calendar.MONTH
                        // expects. For example, monthOfYear 2 with dayOfMonth 5 is shown as 05/03
                        // followed by the year.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String myFormat = "dd/MM/yyyy";
                        // Locale.US keeps the digits ASCII whatever the device locale is. The
                        // label text is copied as-is into fromDate and toDate on apply, so this is
                        // the format those fields carry.
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                        tvStartDate.setText(sdf.format(calendar.getTime()));
                    }
                };

                // The picker opens on the shared calendar's current date.
                new DatePickerDialog(this, R.style.DialogTheme, startDate, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_end_date:
                DatePickerDialog.OnDateSetListener endDate = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String myFormat = "dd/MM/yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                        tvEndDate.setText(sdf.format(calendar.getTime()));
                    }
                };

                new DatePickerDialog(this, R.style.DialogTheme, endDate, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_apply_filter:

                // The labels are rebuilt from scratch so that repeated applies don't pile up
                // entries. Each label is a localized prefix plus the field's text. Both date
                // labels are always added, even when a date is empty.
                filter.filterLabels.clear();
                filter.setFromDate(tvStartDate.getText().toString());
                filter.filterLabels.add(getResources().getString(R.string.from_text) + tvStartDate.getText().toString());
                filter.setToDate(tvEndDate.getText().toString());
                filter.filterLabels.add(getResources().getString(R.string.to_text) + tvEndDate.getText().toString());

                // Each section clears the saved list first, so emptying a field drops that
                // criterion. A field with text gets a one-element list holding the id from the
                // last pick or the saved filter. That id is null if neither exists, and typed text
                // that matches no pick keeps the earlier id.
                filter.getChecklistIds().clear();
                if (templateField.length() > 0) {
                    ArrayList<Integer> checklistId = new ArrayList<>();
                    checklistId.add(templateId);
                    filter.setChecklistIds(checklistId);
                    filter.filterLabels.add(getResources().getString(R.string.template_text) + templateField.getText().toString());
                    // The name stored is whatever text the field shows, which may differ from the
                    // name of the entry whose id was stored.
                    filter.setChecklistName(templateField.getText().toString());
                } else {
                    filter.setChecklistName("");
                }

                filter.getProjectIds().clear();
                if (projectField.length() > 0) {
                    ArrayList<Integer> projectList = new ArrayList<>();
                    projectList.add(projectId);
                    filter.setProjectIds(projectList);
                    filter.filterLabels.add(getResources().getString(R.string.schedule_text) + projectField.getText().toString());
                    filter.setSectionName(projectField.getText().toString());
                } else {
                    filter.setSectionName("");
                }

                filter.getCityIds().clear();
                // Unlike the other sections, there is no else branch: an empty field only clears
                // the city list. The list stores cityName, while the label uses the field's
                // current text.
                if (cityField.length() > 0) {
                    ArrayList<String> cityList = new ArrayList<>();
                    cityList.add(cityName);
                    filter.setCityIds(cityList);
                    filter.filterLabels.add(getResources().getString(R.string.city_text) + cityField.getText().toString());
                }

                filter.getProjectLocationIds().clear();
                if (locationField.length() > 0) {

                    ArrayList<Integer> locationList = new ArrayList<>();
                    locationList.add(locationId);
                    // The location list was just cleared, so adding to it in place leaves the
                    // single chosen id, as the other sections do by replacing their lists.
                    filter.getProjectLocationIds().addAll(locationList);
                    filter.filterLabels.add(getResources().getString(R.string.location_text) + locationField.getText().toString());
                    filter.setProjectName(locationField.getText().toString());
                } else {
                    filter.setProjectName("");
                }


                // The edited filter goes back under the same "filter" key it arrived in, so the
                // caller can pass it straight back in next time.
                Intent data = new Intent();
                data.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));
                setResult(RESULT_OK, data);
                finish();
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button is handled as a Back press, and the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
