/*
 * Shows a project's locations in two tabs inside a stepper step: locations not yet in the project
 * and locations already in it. Each list is fetched from the API and shown through a
 * LocationAdapter in one shared RecyclerView. Views are bound in onCreateView, click handlers are
 * attached in onActivityCreated, and onResume reloads whichever tab is active along with the tab
 * counts. Save adds the indices held in the host activity's selectedIndices to the project and
 * delete removes them, both by sending the activity's projectSetUpModel. The selectedTabActive
 * flag decides which list a resume reloads and lets late responses meant for the other tab be
 * dropped.
 */
package app.frequency;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.LocationAdapter;

import app.api.LocationCounts;
import app.api.ProjectLocation;
import app.api.SelectableLocationGroup;

import com.solmetia.pulsepro.Project.Activites.ProjectSetUpActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.TemplateAndSites.Activity.AddLocationActivity;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.BlockingStep;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.stepstone.stepper.VerificationError;

/**
 * The host must be a ProjectSetUpActivity, because getActivity() is cast to it. The activity's
 * apiService, projectId, projectSetUpModel, selectedIndices and dialog helpers are used
 * throughout.
 */
public class LocationListFragment extends Fragment implements BlockingStep {
    public Boolean loadingFlag = false;
    private int currentPage = 1;

    private ProjectSetUpActivity activity;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set to null before every reload and rebuilt by the load callbacks, so rows from the previous
     * list are not shown while a request is in flight.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Each load replaces the whole list with a new ArrayList, then with the response body's list;
     * nothing is merged across loads.
     */
    ArrayList<ProjectLocation> unselectedLocations, selectedLocations;
    private ImageButton closeButton;
    private Button unselectedButton, selectedButton;
    public Button deleteButton, saveButton, addLocationButton;
    private View unselectedLine, selectedLine;
    /**
     * Written only by loadUnselectedLocations, with the size of the unselected list it received.
     */
    private int selectedCount;
    /**
     * True while the selected tab is shown. It picks the list that onResume reloads and is read by
     * the load callbacks to discard responses for the other tab.
     */
    private boolean selectedTabActive = false;
    private final int requestCode = 101;

    private Boolean firstLoad = true, refreshFlag=false;
    public LocationListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.project_location_mainfragment, container, false);
        // A new view opens on the unselected tab, so onResume loads that list.
        selectedTabActive = false;

        activity = (ProjectSetUpActivity) getActivity();

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        // Without a layout manager the RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);

        emptyView = (LinearLayout) view.findViewById(R.id.ll_empty_view);


        closeButton = (ImageButton) view.findViewById(R.id.btn_close);
        unselectedLine = view.findViewById(R.id.line_unselected);
        selectedLine = view.findViewById(R.id.line_selected);

        unselectedButton = (Button) view.findViewById(R.id.btn_unselected);
        selectedButton = (Button) view.findViewById(R.id.btn_selected);
        saveButton = (Button) view.findViewById(R.id.btn_save);
        deleteButton = (Button) view.findViewById(R.id.btn_delete);
        addLocationButton = (Button) view.findViewById(R.id.btn_add_new_location);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The spinner is turned on before loading; only the load callbacks turn it off, and a
        // discarded stale response leaves it to the other tab's load.
        swipeRefresh.setRefreshing(true);
        if (selectedTabActive) {
            loadSelectedLocations();
        } else {
            loadUnselectedLocations();
        }
        // Counts are fetched here directly and again from each load callback, so one resume can
        // request them twice.
        loadCounts();
    }


    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null tells the stepper that the step is valid, so Next is never blocked by
        // this fragment.
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        callback.complete();

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // Navigation is passed straight through; leaving the step does not require a save first.
        callback.goToNextStep();

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

        callback.goToPrevStep();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (ProjectSetUpActivity) getActivity();

        // This runs after onCreateView in the Fragment lifecycle, so the button fields are already
        // bound here.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        unselectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag changes before the load starts, so a selected-list response that
                // arrives late is ignored by its selectedTabActive check.
                selectedTabActive = false;
                // Indices chosen on one tab refer to positions in that tab's list, so they are
                // cleared before the other list is shown.
                activity.selectedIndices.clear();
                adapter = null;
                recyclerView.setAdapter(null);
                emptyView.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                addLocationButton.setVisibility(View.VISIBLE);

                unselectedButton.setTextColor(getResources().getColor(R.color.white));
                selectedButton.setTextColor(getResources().getColor(R.color.inactive_text_colour));

                selectedLine.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                unselectedLine.setBackgroundColor(getResources().getColor(R.color.white));

                swipeRefresh.setRefreshing(true);
                loadUnselectedLocations();
            }
        });

        selectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter = null;
                recyclerView.setAdapter(null);
                emptyView.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                addLocationButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                // Set before loadSelectedLocations so its callback accepts the response.
                selectedTabActive = true;
                activity.selectedIndices.clear();
                selectedButton.setTextColor(getResources().getColor(R.color.white));
                unselectedButton.setTextColor(getResources().getColor(R.color.inactive_text_colour));

                unselectedLine.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                selectedLine.setBackgroundColor(getResources().getColor(R.color.white));

                swipeRefresh.setRefreshing(true);
                loadSelectedLocations();

            }
        });
        addLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent addLocation = new Intent(activity, AddLocationActivity.class);
                // No result is awaited. When this fragment resumes, onResume reloads the
                // unselected tab and the counts.
                startActivity(addLocation);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, no request is sent and an error message is shown instead.
                if(activity.selectedIndices.size()==0) {
                    activity.showErrorMessage(activity.getString(R.string.please_select_atleast_one_location));
                } else {
                    // The request body is projectSetUpModel, so the current indices must be placed
                    // on it before the call is built.
                    activity.projectSetUpModel.setSelectedIndices(activity.selectedIndices);

                    // Both onResponse and onFailure close this dialog.
                    activity.showProgressDialog();
                    activity.apiService.addMultipleLocationsToProject(
                            activity.projectSetUpModel,
                            activity.projectId
                    ).enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            activity.dismissProgressDialog();
                            if (response.isSuccessful()) {
                                activity.showSuccessMessage(activity.getString(R.string.location_added));
                                adapter = null;
                                recyclerView.setAdapter(null);
                                activity.selectedIndices.clear();
                                swipeRefresh.setRefreshing(true);
                                // The unselected list now lacks the added locations, and its
                                // callback refreshes the tab counts.
                                loadUnselectedLocations();
                                saveButton.setVisibility(View.GONE);
                                addLocationButton.setVisibility(View.VISIBLE);
                            } else if (response.code() > 500) {
                                activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            activity.dismissProgressDialog();
                            activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                        }
                    });
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activity.selectedIndices.size()==0) {
                    activity.showErrorMessage(activity.getString(R.string.please_select_atleast_one_location));
                } else {
                    activity.projectSetUpModel.setSelectedIndices(activity.selectedIndices);

                    activity.showProgressDialog();
                    activity.apiService.deleteMultipleLocations(
                            activity.projectSetUpModel,
                            activity.projectId
                    ).enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            activity.dismissProgressDialog();
                            if (response.isSuccessful()) {
                                activity.showSuccessMessage(activity.getString(R.string.location_deleted_successfully));
                                adapter = null;
                                recyclerView.setAdapter(null);
                                activity.selectedIndices.clear();
                                swipeRefresh.setRefreshing(true);
                                // Reloads the selected list the user is viewing; loadCounts is
                                // also called once here and once more from that callback.
                                loadSelectedLocations();
                                loadCounts();
                                saveButton.setVisibility(View.GONE);
                                // The add button stays hidden because the selected tab is still
                                // active.
                                addLocationButton.setVisibility(View.GONE);
                            } else if (response.code() > 500) {
                                activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            activity.dismissProgressDialog();
                            activity.showErrorMessage(activity.getString(R.string.something_went_wrong));
                        }
                    });
                }
            }
        });

    }

    // Updates the selected / unselected tab labels with the current location counts.
    private void loadCounts(){

        activity.showProgressDialog();
        // Each count request opens the shared progress dialog; both callbacks dismiss it, even
        // when no counts are shown.
        activity.apiService.getLocationCount(activity.projectId).enqueue(new Callback<LocationCounts>() {
            @Override
            public void onResponse(Call<LocationCounts> call, Response<LocationCounts> response) {

                activity.dismissProgressDialog();

                if(response.isSuccessful()) {
                    // A successful response is assumed to carry a body; getProjectLocations() is
                    // the count shown on the selected tab.
                    selectedButton.setText(activity.getString(R.string.selected)+" ("+response.body().getProjectLocations()+")");
                    // The unselected count is total minus project locations; for example 12
                    // locations with 5 in the project shows "Unselected (7)".
                    unselectedButton.setText(activity.getString(R.string.unselected)+" ("+(response.body().getLocations() - response.body().getProjectLocations())+")");
                }
            }

            @Override
            public void onFailure(Call<LocationCounts> call, Throwable t) {

                activity.dismissProgressDialog();

            }
        });
    }

    public void loadSelectedLocations() {
        // The list is reset before the request, so the field holds an empty list until a
        // successful response replaces it.
        selectedLocations = new ArrayList<>();
        swipeRefresh.setRefreshing(true);
        activity.apiService.getProjectLocationDetails(activity.projectId).enqueue(new Callback<SelectableLocationGroup>() {
            @Override
            public void onResponse(Call<SelectableLocationGroup> call, Response<SelectableLocationGroup> response) {
                // If the user has switched to the unselected tab since this request started, the
                // response is dropped so it cannot overwrite that tab's rows.
                if (!selectedTabActive) return;
                swipeRefresh.setRefreshing(false);
                if (response.isSuccessful() && response.body() != null) {
                    selectedLocations = response.body().getLocations();
                    // With no project locations there is nothing to delete, so the delete button
                    // is hidden along with the list.
                    if (response.body().getLocations().size() == 0) {
                        recyclerView.setAdapter(null);
                        emptyView.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.GONE);
                    } else {
                        deleteButton.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // The adapter gets this fragment as well as the activity and the list of
                        // rows.
                        adapter = new LocationAdapter(activity, LocationListFragment.this, selectedLocations);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    deleteButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                // Counts refresh after any response that reaches this point, successful or not,
                // but not after a network failure.
                loadCounts();

            }

            @Override
            public void onFailure(Call<SelectableLocationGroup> call, Throwable t) {
                // The stack trace is printed even when the stale-tab guard then discards the
                // failure.
                t.printStackTrace();
                if (!selectedTabActive) return;
                swipeRefresh.setRefreshing(false);
                deleteButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }


    public void loadUnselectedLocations() {
        unselectedLocations = new ArrayList<>();
        swipeRefresh.setRefreshing(true);
        activity.apiService.getAllLocationsNotAddedToProject(activity.projectId).enqueue(new Callback<SelectableLocationGroup>() {
            @Override
            public void onResponse(Call<SelectableLocationGroup> call, Response<SelectableLocationGroup> response) {
                // Mirror of the selected-list guard: responses arriving after a switch to the
                // selected tab are ignored.
                if (selectedTabActive) return;
                swipeRefresh.setRefreshing(false);
                if (response.isSuccessful() && response.body() != null) {
                    unselectedLocations = response.body().getLocations();
                    if (response.body().getLocations().size() == 0) {
                        // Both branches record the list size, so selectedCount is 0 for an empty
                        // list and the row count otherwise.
                        selectedCount = response.body().getLocations().size();
                        recyclerView.setAdapter(null);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        selectedCount = response.body().getLocations().size();
                        emptyView.setVisibility(View.GONE);
                        // The unselected rows use the same adapter class as the selected tab; only
                        // the list differs.
                        adapter = new LocationAdapter(activity, LocationListFragment.this, unselectedLocations);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    // An unsuccessful response or a missing body shows the empty view; counts are
                    // still refreshed below.
                    emptyView.setVisibility(View.VISIBLE);
                }
                loadCounts();

            }

            @Override
            public void onFailure(Call<SelectableLocationGroup> call, Throwable t) {
                t.printStackTrace();
                if (selectedTabActive) return;
                swipeRefresh.setRefreshing(false);
                // On a network failure the empty view is shown and the counts are not reloaded.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

}
