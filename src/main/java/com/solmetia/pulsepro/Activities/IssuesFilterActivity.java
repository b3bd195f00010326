/*
 * Edits an AuditFilter for issue lists and returns it to the caller. onCreate restores a filter
 * from the "filter" extra or starts a new one. It fills the date fields, the priority spinner and
 * the city and location text from that filter, then calls loadFilterOptions, whose callback fills
 * the status, group, category and city choices and reselects what the filter already holds.
 * Picking a city clears the location text and calls fetchLocations, which fills the location
 * choices. The apply button rebuilds the filter and its filterLabels from the widgets and returns
 * it in the result intent under the same "filter" key.
 */
package com.solmetia.pulsepro.Activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model3.FilterOptions;
import app.model3.LocationSearchRequest;
import app.model3.LocationSearchResponse;

import app.model5.AuditFilter;
import app.model5.ItemOption2;

import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Views.SearchableDropdown;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class IssuesFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both date pickers share this calendar and every pick overwrites it, so either picker opens
     * on the last date chosen in either field, or on the current date before any pick.
     */
    final Calendar calendar = Calendar.getInstance();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_start_date)
    EditText tvStartDate;
    @BindView(R.id.tv_end_date)
    EditText tvEndDate;
    @BindView(R.id.sp_status)
    Spinner spStatus;
    @BindView(R.id.sd_group)
    SearchableDropdown sdGroup;
    @BindView(R.id.sp_category)
    Spinner spCategory;

    @BindView(R.id.sp_priority)
    Spinner spPriority;
    AuditFilter filter;
    private AutoCompleteTextView cityInput, locationInput;
    /**
     * Both start at 0 and change when the user picks from the city or location list; onCreate
     * restores locationId from the filter together with the location text.
     */
    private Integer cityId = 0, locationId = 0;

    private void loadFilterOptions() {
        apiService.getAllListsForIssueFilter().enqueue(new Callback<ArrayList<FilterOptions>>() {
            @Override
            public void onFailure(Call<ArrayList<FilterOptions>> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ArrayList<FilterOptions>> call, Response<ArrayList<FilterOptions>> response) {
                if (response.isSuccessful()) {
                    // Placeholder shown as the first status entry
                    ItemOption2 itemOption1 = new ItemOption2();
                    itemOption1.setItemName(getResources().getString(R.string.select_status));
                    // The placeholder goes in at index 0, so spinner position 0 means no status,
                    // which onClick checks with getSelectedItemPosition() > 0. It also moves real
                    // entries down by one: statuses [Open, Closed] become [placeholder, Open,
                    // Closed].
                    response.body().get(0).getStatuses().add(0, itemOption1);
                    ArrayAdapter<ItemOption2> statusAdapter = new ArrayAdapter<>(IssuesFilterActivity.this, R.layout.spinner_row_black, response.body().get(0).getStatuses());
                    statusAdapter.setDropDownViewResource(R.layout.spinner_row_black);
                    spStatus.setAdapter(statusAdapter);
                    if (filter.getStatus().size() > 0) {
                        // Status is matched by name, ignoring case, so a saved "closed" selects
                        // index 2 in the example above; with no match the placeholder stays
                        // selected.
                        spStatus.setSelection(findNameIndex(filter.getStatus().get(0), response.body().get(0).getStatuses()));
                    }

                    // Groups get no placeholder, so the SearchableDropdown lists only real groups.
                    ArrayAdapter<ItemOption2> groupAdapter = new ArrayAdapter<>(IssuesFilterActivity.this, R.layout.spinner_row_black, response.body().get(0).getGroups());
                    groupAdapter.setDropDownViewResource(R.layout.spinner_row_black);
                    sdGroup.setAdapter(groupAdapter);
                    if (filter.getGroup().size() > 0) {
                        // findIdIndex returns 0 when no group id matches, so the entry it points
                        // at is only selected when its id really is the saved group id.
                        // An empty group list selects nothing either.
                        Integer groupId = filter.getGroup().get(0);
                        int groupIndex = findIdIndex(groupId, response.body().get(0).getGroups());
                        if (groupIndex < response.body().get(0).getGroups().size() && groupId != null && groupId.equals(response.body().get(0).getGroups().get(groupIndex).getId())) {
                            sdGroup.setSelectedItem(response.body().get(0).getGroups().get(groupIndex));
                        }
                    }

                    // Placeholder shown as the first category entry
                    itemOption1 = new ItemOption2();
                    itemOption1.setItemName(getResources().getString(R.string.select_category));
                    response.body().get(0).getCategories().add(0, itemOption1);
                    ArrayAdapter<ItemOption2> categoryAdapter = new ArrayAdapter<>(IssuesFilterActivity.this, R.layout.spinner_row_black, response.body().get(0).getCategories());
                    categoryAdapter.setDropDownViewResource(R.layout.spinner_row_black);
                    spCategory.setAdapter(categoryAdapter);

                    if (filter.getIssueCategory().size() > 0) {
                        // The placeholder has no id and findIdIndex skips null ids, so a match
                        // always lands on a real category; with no match, position 0 (the
                        // placeholder) is selected.
                        spCategory.setSelection(findIdIndex(filter.getIssueCategory().get(0), response.body().get(0).getCategories()));
                    }
                    cityInput.setOnFocusChangeListener(
                            new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        // Because the threshold below is 0, the list can open on
                                        // focus before the user types anything.
                                        cityInput.showDropDown();
                                    }
                                }
                            });

                    final ArrayAdapter<ItemOption2> adapter =
                            new ArrayAdapter<ItemOption2>(
                                    IssuesFilterActivity.this, android.R.layout.select_dialog_item, response.body().get(0).getCities());
                    cityInput.setThreshold(0);
                    cityInput.setAdapter(adapter);

                    cityInput.setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                public void onItemClick(
                                        AdapterView<?> adapterView, View view, int itemIndex, long id) {

                                    // Clearing the location text first drops a location that
                                    // belonged to the previously chosen city while the new city's
                                    // locations load.
                                    locationInput.setText("");
                                    fetchLocations(adapter.getItem(itemIndex).getItemName());
                                    cityId = adapter.getItem(itemIndex).getId();
                                }
                            });
                }
            }
        });
    }

    /**
     * Returns the position of the first entry whose non-null id equals categoryId, or 0 when
     * categoryId is null or nothing matches. Group and category lookups both use it, so 0 means
     * the placeholder for categories but the first real entry for groups.
     */
    private int findIdIndex(Integer categoryId, ArrayList<ItemOption2> data) {
        if (categoryId != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getId() != null) {
                    if (data.get(i).getId().equals(categoryId)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns the first position whose name matches ignoring case, or 0 for a null name or no
     * match, which is the placeholder for statuses. Every entry needs a non-null name, because
     * getItemName() is called on each one.
     */
    private int findNameIndex(String status, ArrayList<ItemOption2> data) {
        if (status != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getItemName().equalsIgnoreCase(status)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void fetchLocations(String query) {
        Log.d("Get Location Called  ", query);
        LocationSearchRequest locationSearchRequest = new LocationSearchRequest();
        // The request carries a single city: the name picked in cityInput.
        locationSearchRequest.getCities().add(query);
        apiService.getLocationsByCities(locationSearchRequest).enqueue(new Callback<LocationSearchResponse>() {
            @Override
            public void onFailure(Call<LocationSearchResponse> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<LocationSearchResponse> call, Response<LocationSearchResponse> response) {
                if (response.isSuccessful()) {
                    // The focus listener, adapter and item-click listener are replaced on every
                    // city pick, so the location list reflects the latest search that reached this
                    // branch.
                    locationInput.setOnFocusChangeListener(
                            new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        locationInput.showDropDown();
                                    }
                                }
                            });
                    final ArrayAdapter<ItemOption2> adapter =
                            new ArrayAdapter<ItemOption2>(
                                    IssuesFilterActivity.this, android.R.layout.select_dialog_item, response.body().getLocations());
                    locationInput.setThreshold(0);
                    locationInput.setAdapter(adapter);
                    locationInput.setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(
                                        AdapterView<?> adapterView, View view, int itemIndex, long id) {
                                    // This is the id onClick stores in the filter's location list.
                                    locationId =adapter.getItem(itemIndex).getId();
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_apply_filter:
                // Labels are rebuilt from scratch on every apply, so they describe only the
                // current choices.
                filter.filterLabels.clear();

                // Dates are stored and labelled even when a field is empty; the label then holds
                // only the prefix text.
                filter.setFromDate(tvStartDate.getText().toString());
                filter.filterLabels.add(
                        getResources().getString(R.string.from_text) + tvStartDate.getText().toString());
                filter.setToDate(tvEndDate.getText().toString());
                filter.filterLabels.add(
                        getResources().getString(R.string.to_text) + tvEndDate.getText().toString());

                // Position 0 is the placeholder. Choosing it clears the filter's status list.
                if (spStatus.getSelectedItemPosition() > 0) {
                    ArrayList<String> stringStringHashMap = new ArrayList<>();
                    stringStringHashMap.add(spStatus.getSelectedItem().toString());
                    filter.setStatus(stringStringHashMap);
                    filter.filterLabels.add(getResources().getString(R.string.status_text) + ((ItemOption2) spStatus.getSelectedItem()).getItemName());
                } else {
                    filter.setStatus(new ArrayList<String>());
                }

                // Clearing before adding keeps at most one group id in the list.
                filter.getGroup().clear();
                if (sdGroup.getSelectedItem() != null) {
                    filter.getGroup().add(((ItemOption2) sdGroup.getSelectedItem()).getId());
                    filter.filterLabels.add(getResources().getString(R.string.group_text) + ((ItemOption2) sdGroup.getSelectedItem()).getItemName());
                }


                filter.getIssueCategory().clear();
                if (spCategory.getSelectedItemPosition() > 0) {
                    filter.getIssueCategory().add(((ItemOption2) spCategory.getSelectedItem()).getId());
                    filter.filterLabels.add(getResources().getString(R.string.category_text) + ((ItemOption2) spCategory.getSelectedItem()).getItemName());
                }
                filter.getCity().clear();
                if (cityInput.length() > 0) {
                    // The city is stored by its name as shown in the field, not by cityId.
                    filter.getCity().add(cityInput.getText().toString());
                    filter.filterLabels.add(getResources().getString(R.string.city_text) + cityInput.getText().toString());
                }
                filter.getLocation().clear();
                if (locationInput.length() > 0) {

                    // The stored location is locationId: the picked one, the restored one, or 0
                    // if the text was typed without a pick. The text itself also goes into
                    // searchText, which onCreate reads back to refill the field.
                    filter.getLocation().add(locationId);
                    filter.filterLabels.add(getResources().getString(R.string.location_text) + locationInput.getText().toString());
                    filter.setSearchText(locationInput.getText().toString());
                }
                // Priority position 0 counts as no priority; as with status, the old priority is
                // then cleared.
                if (spPriority.getSelectedItemPosition() > 0) {
                    filter.setPriority(spPriority.getSelectedItem().toString());
                    filter.filterLabels.add(getResources().getString(R.string.priority_text) + spPriority.getSelectedItem().toString());
                } else {
                    filter.setPriority(null);
                }
                Intent intent = new Intent();
                // The filter is serialized to a string under "filter", the key onCreate reads, so
                // the caller can pass it back in to reopen the screen with these choices.
                intent.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_start_date:
                DatePickerDialog.OnDateSetListener startDate = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(
                            DatePicker view,
                            int year,
                            int monthOfYear,
                            int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        // monthOfYear from the picker is zero-based, like Calendar.MONTH, so it is
                        // set without adjustment.
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "dd/MM/yyyy";

                        // Locale.US keeps the digits of the dd/MM/yyyy text the same whatever the
                        // device locale.
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        tvStartDate.setText(sdf.format(calendar.getTime()));
                    }
                };
                // The dialog opens on the shared calendar's date, not on the date already shown in
                // the field.
                DatePickerDialog startDatePicker =
                        new DatePickerDialog(
                                this,
                                R.style.DialogTheme,
                                startDate,
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                startDatePicker.show();
                break;
            case R.id.tv_end_date:
                DatePickerDialog.OnDateSetListener endDate = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(
                            DatePicker view,
                            int year,
                            int monthOfYear,
                            int dayOfMonth) {
                        // Writes the same shared calendar as the start picker, which moves the
                        // start picker's next opening date too.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "dd/MM/yyyy";

                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        tvEndDate.setText(sdf.format(calendar.getTime()));
                    }
                };
                DatePickerDialog endDatePicker =
                        new DatePickerDialog(
                                this,
                                R.style.DialogTheme,
                                endDate,
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                endDatePicker.show();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.issue_filter);

        ButterKnife.bind(this);
        toolbar.setTitle(R.string.filter);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The filter must be restored before the widget setup below and before loadFilterOptions,
        // because both read it.
        if (getIntent().hasExtra("filter")) {
            filter = PulseApplication.getInstance().gson.fromJson(getIntent().getStringExtra("filter"), AuditFilter.class);
        } else {
            filter = new AuditFilter();
        }
        rootView = findViewById(android.R.id.content);

        findViewById(R.id.tv_start_date).setOnClickListener(this);
        findViewById(R.id.tv_end_date).setOnClickListener(this);

        findViewById(R.id.btn_apply_filter).setOnClickListener(this);
        cityInput = findViewById(R.id.auto_city);
        locationInput = findViewById(R.id.auto_location);
        ArrayAdapter<CharSequence> priorityAdapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_row_black, getResources().getStringArray(R.array.issue_priority_with_select));
        priorityAdapter.setDropDownViewResource(R.layout.spinner_row_black);
        spPriority.setAdapter(priorityAdapter);
        if (filter.getPriority() != null && filter.getPriority().length() > 0) {

            // getPosition looks the saved text up in the priority array, so a saved priority must
            // match an array entry exactly to be reselected.
            spPriority.setSelection(priorityAdapter.getPosition(filter.getPriority()));
        }

        tvStartDate.setText(filter.getFromDate());
        tvEndDate.setText(filter.getToDate());

        // Restores the location text saved by an earlier apply, and its locationId with it.
        if (!filter.getSearchText().equals("")) {

            locationInput.setText((filter.getSearchText()));
            if (filter.getLocation().size() > 0) {
                locationId = filter.getLocation().get(0);
            }
        }
        if (filter.getCity().size() != 0) {

            cityInput.setText((filter.getCity().get(0)));
        }
        // Called last, because its callback reads filter, cityInput and locationInput, which are
        // all assigned above.
        loadFilterOptions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
