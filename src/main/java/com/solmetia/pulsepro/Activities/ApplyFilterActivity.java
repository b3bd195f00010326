/*
 * Lets the user narrow a task list by project, country, location, status and deleted state, and
 * hands the choices back to the caller as result extras. On start it requests projects, plus
 * countries and locations for an empty project filter. Picking a project replaces the project ids
 * in the shared filterRequest with that single id and requests countries and locations again, so
 * both lists follow the chosen project. The status checkboxes keep statusList in step, and the
 * apply button packs every selection into a RESULT_OK intent and finishes.
 */
package com.solmetia.pulsepro.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.api.FilterRequest;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import app.model5.ItemOption;
import app.model5.ItemChoice;

public class ApplyFilterActivity extends BaseActivity {

  private CheckBox unassignedCheckBox, assignedCheckBox, missedCheckBox, acceptedCheckBox, deletedCheckBox;
  public AutoCompleteTextView locationInput, projectInput, countryInput;
  private Toolbar toolbar;
  /**
   * One request object is reused for every countries and locations call, and each project pick
   * overwrites its project ids.
   */
  private FilterRequest filterRequest = new FilterRequest();
  /**
   * Holds the status values the caller filters on, in the order their boxes were checked.
   */
  private ArrayList<String> statusList = new ArrayList<>();
  private Boolean deletedData = false;

  /**
   * Both loadCountries and loadLocations write this field, so it holds whichever response arrived
   * last; the dropdowns read their own adapters, not this field.
   */
  ArrayList<ItemChoice> locations;
  ArrayList<ItemOption> projects;
  /**
   * The selected ids and the country name stay null until the user picks an item from the matching
   * dropdown.
   */
  Integer projectId;
  Integer locationId;
  String countryName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_filter_tasks);
    rootView = findViewById(android.R.id.content);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(getString(R.string.task_filter));
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    unassignedCheckBox = findViewById(R.id.cb_unassigned);
    assignedCheckBox = findViewById(R.id.cb_assigned);
    missedCheckBox = findViewById(R.id.cb_missed);
    acceptedCheckBox = findViewById(R.id.cb_accepted);
    deletedCheckBox = findViewById(R.id.cb_deleted);
    locationInput = findViewById(R.id.auto_location);
    projectInput = findViewById(R.id.auto_project);
    countryInput = findViewById(R.id.auto_country);

    YoYo.with (Techniques.FadeIn)
        .duration (1500)
        .playOn (findViewById (R.id.ll_main));

    loadProjects();
    // The first countries and locations requests carry an empty project id list and go out before
    // any project is picked.
    ArrayList<Integer> projectIds = new ArrayList<>();
    filterRequest.setProjectIds(projectIds);
    loadCountries(filterRequest);
    loadLocations(filterRequest);

    findViewById (R.id.btn_apply_filter).setOnClickListener(new View.OnClickListener () {
      @Override
      public void onClick(View view) {
        Intent returnIntent = new Intent ();
        // Integer and Boolean extras are stored as Serializable values, so an unpicked location or
        // project is stored as null rather than a default number.
        returnIntent.putExtra("location_id", locationId);
        returnIntent.putExtra("project_id", projectId);
        // For example, checking Unassigned and then Missed sends ["New", "Missed"].
        returnIntent.putStringArrayListExtra("status_list", statusList);
        returnIntent.putExtra("country_name", countryName);
        returnIntent.putExtra("deleted_data",deletedData);
        Log.d("Status_list_filter",statusList.toString());
        setResult (Activity.RESULT_OK, returnIntent);
        finish(); // close current activity and return to previous activity
      }
    });

    // The Unassigned box maps to the status "New": checking appends it, and unchecking scans the
    // list and removes it.
    unassignedCheckBox.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          statusList.add("New");
        }
        else {
          for(int i=0; i<statusList.size(); i++){
            if(statusList.get(i).equals("New")) {
              statusList.remove(i);
            }
          }
        }
      }
    });

    // Uses the same add-on-check, remove-on-uncheck pattern for "Assigned", and the next two boxes
    // do the same for "Missed" and "Accepted".
    assignedCheckBox.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          statusList.add("Assigned");
        }
        else {
          for(int i=0; i<statusList.size(); i++){
            if(statusList.get(i).equals("Assigned")){
              statusList.remove(i);
            }
          }
        }
      }
    });

    missedCheckBox.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          statusList.add("Missed");
        }
        else {
          for(int i=0; i<statusList.size(); i++){
            if(statusList.get(i).equals("Missed")){
              statusList.remove(i);
            }
          }
        }
      }
    });

    acceptedCheckBox.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          statusList.add("Accepted");
        }
        else {
          for(int i=0; i<statusList.size(); i++){
            if(statusList.get(i).equals("Accepted")){
              statusList.remove(i);
            }
          }
        }
      }
    });

    // Deleted is kept as a separate flag rather than a status entry and is sent as deleted_data.
    deletedCheckBox.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          deletedData = true;
        }
        else {
            deletedData = false;
        }
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  // Filter Projects
  private void loadProjects() {
    // On success projects is replaced by the response body; on failure it stays this empty list
    // and no adapter is attached.
    projects = new ArrayList<>();
    // Each of the three loaders shows the progress dialog and dismisses it in both its success and
    // failure callbacks.
    showProgressDialog();
    apiService.getProjects().enqueue(new Callback<ArrayList<ItemOption>>() {
      @Override
      public void onResponse(Call<ArrayList<ItemOption>> call, Response<ArrayList<ItemOption>> response) {
        dismissProgressDialog();
        if (response.isSuccessful()) {
          projects = response.body();
          // Using projects list to populate AutoCompleteTextView for projects:)
          ArrayAdapter<ItemOption> adapter = new ArrayAdapter<>(getApplicationContext(),
              android.R.layout.select_dialog_item, projects);
          // Together with the focus listener below, the whole project list drops down as soon as
          // the field gains focus, with no need to type first.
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
          projectInput.setOnItemClickListener(new AdapterView.OnItemClickListener // notice here we
          // use AdapterView.OnItemClickListener() not View.onClickListener()
              () {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position,
                                    final long id) {
              // position indexes the adapter's current, possibly text-filtered, items, so getItem
              // returns the entry the user tapped.
              projectId = adapter.getItem(position).getId();
              // An item without an id changes nothing, and the earlier country and location lists
              // stay in place.
              if(projectId != null){
                final ArrayList<Integer> projectIds = new ArrayList<>();
                projectIds.add(projectId);
                // For example, picking a project with id 7 sets the project ids to [7] and reloads
                // both dependent dropdowns with that filter.
                filterRequest.setProjectIds(projectIds);
                loadCountries(filterRequest);
                loadLocations(filterRequest);
              }
            }
          });
        }
      }

      @Override
      public void onFailure(Call<ArrayList<ItemOption>> call, Throwable t) {
        dismissProgressDialog();
      }
    });
  }

  private void loadCountries(FilterRequest filterRequest){
    locations = new ArrayList<>();
    showProgressDialog();
    apiService.getAllCustomerCountriesFiltered(filterRequest).enqueue(new Callback<ArrayList<ItemChoice>>() {
      @Override
      public void onResponse(Call<ArrayList<ItemChoice>> call, Response<ArrayList<ItemChoice>> response) {
        dismissProgressDialog();
        if (!response.isSuccessful()) {
          return;
        }
        locations = response.body();
        // Using locations list to populate AutoCompleteTextView for countries:)
        final ArrayAdapter<ItemChoice> adapter = new ArrayAdapter<>(getApplicationContext(),
            android.R.layout.select_dialog_item, locations);
        // Only the country dropdown gets a custom row layout; the project and location dropdowns
        // use the platform dialog item layout.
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
        // Each reload attaches a new listener tied to the new adapter, so a pick always reads from
        // the latest country list.
        countryInput.setOnItemClickListener(new AdapterView.OnItemClickListener // notice here we
        // use AdapterView.OnItemClickListener() not View.onClickListener()
            () {
          @Override
          public void onItemClick(final AdapterView<?> parent, View view, final int position,
                                  final long id) {
            // The country is returned by name only, not by id.
            countryName =  adapter.getItem(position).getItemName();
         }
        });
      }

      @Override
      public void onFailure(Call<ArrayList<ItemChoice>> call, Throwable t) {
        dismissProgressDialog();
      }
    });
  }

  // Show location as per project
  private void loadLocations(FilterRequest filterRequest) {
    locations = new ArrayList<>();
    showProgressDialog();
    apiService.getLocations(filterRequest).enqueue(new Callback<ArrayList<ItemChoice>>() {
      @Override
      public void onResponse(Call<ArrayList<ItemChoice>> call, Response<ArrayList<ItemChoice>> response) {
        dismissProgressDialog();
        if (!response.isSuccessful()) {
          return;
        }
        locations = response.body();
        // Using locations list to populate AutoCompleteTextView for locations:)
        final ArrayAdapter<ItemChoice> adapter = new ArrayAdapter<>(getApplicationContext(),
            android.R.layout.select_dialog_item, locations);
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
        locationInput.setOnItemClickListener(new AdapterView.OnItemClickListener // notice here we
        // use AdapterView.OnItemClickListener() not View.onClickListener()
            () {
          @Override
          public void onItemClick(final AdapterView<?> parent, View view, final int position,
                                  final long id) {
            // The location is returned by id, and a pick made before a project change stays in
            // locationId after the list reloads.
            locationId = adapter.getItem(position).getId();
          }
        });
      }

      @Override
      public void onFailure(Call<ArrayList<ItemChoice>> call, Throwable t) {
        dismissProgressDialog();
      }
    });
  }
}
