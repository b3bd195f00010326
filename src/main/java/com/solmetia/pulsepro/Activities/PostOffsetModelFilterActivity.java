/*
 * Lets the user edit a TemplateListRequest filter, made of start and end dates plus one project,
 * country and location, and returns it under the "filter" extra. onCreate restores the filter from
 * the incoming extra or starts a new one, fills the inputs from it, and starts three requests:
 * projects, then countries and locations for an empty project list. Picking a project rewrites the
 * shared selection request and reloads countries and locations for that project. Dropdown picks
 * only set fields; the apply button copies them and the date texts into filter, rebuilds its
 * labels and finishes.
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

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.api.FilterRequest;

import app.model5.ItemChoice;
import app.model5.ItemOption;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import app.model8.TemplateListRequest;

public class PostOffsetModelFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Injected by ButterKnife.bind in onCreate through the generated view binding, and null until
     * then.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_start_date)
    EditText tvStartDate;

    @BindView(R.id.tv_end_date)
    EditText tvEndDate;
    public AutoCompleteTextView projectInput;
    public AutoCompleteTextView countryInput;

    /**
     * Both date pickers share one Calendar, so each picker opens on the last date chosen in either
     * one.
     */
    final Calendar calendar = Calendar.getInstance();
    /**
     * Request body for the country and location lookups; only its project IDs are set here, and
     * the same object is changed and sent again when a project is picked.
     */
    private FilterRequest selection = new FilterRequest();
    /**
     * Holds the project options from getProjects, not locations.
     */
    ArrayList<ItemOption> locationItems;
    /**
     * Written by both loadCountries and loadLocations; whichever response arrives last leaves its
     * list here, while each adapter keeps its own list.
     */
    ArrayList<ItemChoice> dropdownItems;
    /**
     * projectId, locationId and countryName stay null until a dropdown item is picked; null means
     * apply keeps the filter's existing value.
     */
    Integer projectId;
    Integer locationId;
    String countryName;
    TemplateListRequest filter;
    public AutoCompleteTextView locationInput;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_offset_model);
        // Must follow setContentView so the bound views exist, and must come before the toolbar
        // calls below, which use the bound field.
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.filter);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().hasExtra("filter")) {
            // The extra is passed to gson.fromJson with TemplateListRequest.class; starting from the
            // caller's filter means reopening the screen shows the earlier choices.
            filter = PulseApplication.getInstance().gson.fromJson(getIntent().getStringExtra("filter"),TemplateListRequest.class);
        } else {
            filter = new TemplateListRequest();
        }

        locationInput = (AutoCompleteTextView) findViewById( R.id.auto_location);
        projectInput = (AutoCompleteTextView) findViewById( R.id.auto_project);
        countryInput = (AutoCompleteTextView) findViewById( R.id.auto_country);

        locationInput.setText(filter.locationName);
        projectInput.setText(filter.projectName);
        if(filter.getCountryNames().size() > 0) {
            countryInput.setText(filter.getCountryNames().get(0));
        }



        rootView = findViewById(android.R.id.content);

        findViewById(R.id.tv_start_date).setOnClickListener(this);
        findViewById(R.id.tv_end_date).setOnClickListener(this);

        findViewById(R.id.btn_apply_filter).setOnClickListener(this);

        tvStartDate.setText(filter.getStartDate());
        tvEndDate.setText(filter.getEndDate());

        loadProjects();

        // The first country and location lookups go out with an empty project ID list; picking a
        // project later replaces it with a single ID.
        ArrayList<Integer> list = new ArrayList<Integer>();
        selection.setProjectIds(list);
        loadCountries(selection);
        loadLocations(selection);

    }

    private void loadProjects()
    {

        locationItems = new ArrayList<>();
        // Each of the three requests started from onCreate shows the progress dialog and dismisses
        // it in its own callback.
        showProgressDialog();
        apiService.getProjects().enqueue(new Callback<ArrayList<ItemOption>>() {
            // a receives a Throwable and only dismisses the dialog; the project field then has no
            // adapter and offers no choices.
            @Override
            public void onFailure(Call<ArrayList<ItemOption>> call, Throwable t)
            {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ArrayList<ItemOption>> call, Response<ArrayList<ItemOption>> response)
            {
                dismissProgressDialog();
                // The list and listeners are installed only when response.isSuccessful() is true; otherwise
                // the project field gets no suggestions.
                if (response.isSuccessful())
                {

                    locationItems = response.body();
                    final ArrayAdapter<ItemOption> adapter = new ArrayAdapter<ItemOption>(getApplicationContext(), android.R.layout.select_dialog_item,locationItems);
                    projectInput.setThreshold(0);
                    projectInput.setAdapter(adapter);
                    projectInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                projectInput.showDropDown();
                            }
                        }
                    });

                    projectInput.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                            ItemOption item = adapter.getItem(position);
                            // An item with a null ID is ignored, and selection and the dependent
                            // lists stay as they were.
                            projectId = item.getId();
                            if(projectId != null) {
                                ArrayList<Integer> list = new ArrayList<Integer>();
                                list.add(projectId);

                                // Replaces rather than adds, so selection holds at most this one
                                // project ID. Countries and locations are reloaded for it, while a
                                // country or location picked earlier stays in countryName and
                                // locationId.
                                selection.setProjectIds(list);
                                loadCountries(selection);
                                loadLocations(selection);
                            }

                        }
                    });

                }
            }
        });

    }

    private void loadCountries(FilterRequest filterRequest)
    {

        dropdownItems = new ArrayList<>();
        showProgressDialog();
        apiService.getAllCustomerCountriesFiltered(filterRequest).enqueue(new Callback<ArrayList<ItemChoice>>() {
            @Override
            public void onFailure(Call<ArrayList<ItemChoice>> call, Throwable t)
            {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ArrayList<ItemChoice>> call, Response<ArrayList<ItemChoice>> response)
            {
                dismissProgressDialog();

                // Each response with a body replaces the country adapter with one built from
                // response.body(), so a project change swaps in a new set of country choices.
                if (response.body() == null) {
                    return;
                }
                dropdownItems = response.body();
                ArrayAdapter<ItemChoice> adapter = new ArrayAdapter<ItemChoice>(getApplicationContext(), android.R.layout.select_dialog_item,dropdownItems);
                adapter.setDropDownViewResource(R.layout.spinner_row_black);
                countryInput.setThreshold(0);
                countryInput.setAdapter(adapter);
                countryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            countryInput.showDropDown();
                        }
                    }
                });

                countryInput.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                        ItemChoice item = adapter.getItem(position);
                        // Only the display name is kept; apply stores it as the filter's single
                        // country name.
                        countryName = item.getItemName();

                    }
                });
            }
        });

    }

    private void loadLocations(FilterRequest filterRequest)
    {

        dropdownItems = new ArrayList<>();
        showProgressDialog();
        apiService.getLocations(filterRequest).enqueue(new Callback<ArrayList<ItemChoice>>() {
            @Override
            public void onFailure(Call<ArrayList<ItemChoice>> call, Throwable t)
            {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<ArrayList<ItemChoice>> call, Response<ArrayList<ItemChoice>> response)
            {
                dismissProgressDialog();

                if (response.body() == null) {
                    return;
                }
                dropdownItems = response.body();
                ArrayAdapter<ItemChoice> adapter = new ArrayAdapter<ItemChoice>(getApplicationContext(), android.R.layout.select_dialog_item,dropdownItems);
                locationInput.setThreshold(0);
                locationInput.setAdapter(adapter);
                locationInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            locationInput.showDropDown();
                        }
                    }
                });

                locationInput.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                        ItemChoice item = adapter.getItem(position);
                        // Only the ID is kept here; apply reads the location's name from the input
                        // text instead.
                        locationId = item.getId();

                    }
                });
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_start_date) {
            final DatePickerDialog.OnDateSetListener fromDate = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {

                    // Writes the picked day into the shared calendar. monthOfYear is zero-based,
                    // so monthOfYear 2 with dayOfMonth 5 formats with "dd/MM/yyyy" as text
                    // starting "05/03/".
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    String myFormat = "dd/MM/yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    tvStartDate.setText(sdf.format(calendar.getTime()));

                }

            };

            // The picker opens on the calendar's current value, which is today or the last date
            // picked in either field.
            new DatePickerDialog(this, R.style.DialogTheme, fromDate, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();

        } else if (i == R.id.tv_end_date) {
            final DatePickerDialog.OnDateSetListener tillDate = new DatePickerDialog.OnDateSetListener() {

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
            new DatePickerDialog(this, R.style.DialogTheme, tillDate, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();

        } else if (i == R.id.btn_apply_filter) {
            // Labels are rebuilt from scratch on each apply, and only the from and to date texts
            // are added, whatever else the filter holds.
            filter.labels.clear();
            // Start and end always come from the field text: dd/MM/yyyy when chosen here, or as
            // received from the filter.
            filter.setStartDate(tvStartDate.getText().toString());
            filter.labels.add(getResources().getString(R.string.from_text) + tvStartDate.getText().toString());
            filter.setEndDate(tvEndDate.getText().toString());
            filter.labels.add(getResources().getString(R.string.to_text) + tvEndDate.getText().toString());
            // Each single-choice part overwrites the filter's list with one entry only when it was
            // picked on this screen; otherwise the incoming values stay.
            if (projectId != null) {
                filter.getProjectIds().clear();
                filter.getProjectIds().add(projectId);
                // The name is read from the input text at apply time, which can differ from the
                // picked item if the text was edited afterwards.
                filter.projectName = projectInput.getText().toString();
            }
            if (countryName != null) {
                filter.getCountryNames().clear();
                filter.getCountryNames().add(countryName);
            }
            if (locationId != null) {
                filter.getLocationIds().clear();
                filter.getLocationIds().add(locationId);
                filter.locationName = locationInput.getText().toString();
            }



            Intent returnIntent = new Intent();
            // The updated filter goes back through gson.toJson under the same "filter" key it arrived
            // with.
            returnIntent.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));
            setResult(RESULT_OK,returnIntent);
            finish();

        }
    }
}
