/*
 * Lists actions fetched from the API for a TaskFilter, shows an empty-state layout when none come
 * back, and lets the user edit the filter in ActionPlanFilterActivity. The single filter object is
 * shared state: loadActions, the adapter's status click handler and onActivityResult all read or
 * replace it, so a status picked in the list carries into later loads. onActivityCreated must set
 * activity before onResume calls loadActions, because every request and progress dialog goes
 * through it. The filter leaves and returns as a Gson JSON string under the "filter" extra, and
 * the chips in ncFilter show its labels.
 */
package com.solmetia.pulsepro.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.ActionPlanFilterActivity;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import adapter.ActionAdapter;

import app.model5.ActionSummary;
import app.model5.AuditItem;
import app.model5.StatusUpdate;
import app.model5.TaskFilter;

import java.util.ArrayList;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

public class ActionsFragment extends Fragment {
    @BindView(R.id.et_filter)
    NachoTextView ncFilter;

    private BaseActivity activity;

    public LinearLayout emptyView;
    ArrayList<AuditItem> actions;
    ActionAdapter adapter;
    private RecyclerView recyclerView;
    private int columnCount = 1;
    /**
     * Must match the literal 101 in onActivityResult's switch; changing one without the other
     * stops filter results from being applied.
     */
    private final int filterRequestCode = 101;

    /**
     * Starts as a default TaskFilter and is replaced, not edited, when the filter screen returns a
     * result.
     */
    private TaskFilter filter = new TaskFilter();
    /**
     * Sent as the assigned-to-me flag. onResume sets it to false before each load, so every load from onResume
     * asks for actions not limited to the user.
     */
    private Boolean onlyOpen = true;

    public ActionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.inspection_fragment_actions, container, false);
        recyclerView = view.findViewById(R.id.rv_actions);
        // activity is assigned in onActivityCreated, which runs after this, so it is still null here.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        emptyView = view.findViewById(R.id.ll_empty_view);

        // Binding has to happen before ncFilter is read on the next line, or that field is still
        // null.
        ButterKnife.bind(this, view);
        ncFilter.setText(filter.getFilterLabels(getContext()));

        view.findViewById(R.id.filter_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, ActionPlanFilterActivity.class);
                // The filter is serialized to JSON so the filter screen can edit a copy;
                // onActivityResult reads the edited copy back under the same "filter" key.
                i.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));
                startActivityForResult(i, filterRequestCode);
            }

        });


        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every onResume, so the flag is false whenever loadActions runs from here.
        onlyOpen = false;
        loadActions();
    }

    private void loadActions() {
        filter.setAssignedToMe(onlyOpen);
        // Every path below, both success and failure, dismisses this dialog, so it is never left
        // showing.
        activity.showProgressDialog();
        activity.apiService.getActionsByFilters(filter).enqueue(new Callback<ActionSummary>() {
            @Override
            public void onResponse(Call<ActionSummary> call, Response<ActionSummary> response) {
                if (response.isSuccessful()) {
                    actions = response.body().getActions();
                    // A new adapter is built on each full load, and its click listener re-queries
                    // with the shared filter instead of creating another adapter.
                    adapter = new ActionAdapter(activity, response.body(), new ActionAdapter.OnActionClickListener() {
                        @Override
                        public void onActionClick(StatusUpdate statusUpdate) {
                            activity.showProgressDialog();
                            // The status is written into the shared filter, so later loads from
                            // onResume keep filtering by it.
                            filter.setStatus(statusUpdate.getStatus());
                            activity.apiService.getActionsByFilters(filter).enqueue(new Callback<ActionSummary>() {
                                @Override
                                public void onFailure(Call<ActionSummary> call, Throwable t) {
                                    activity.dismissProgressDialog();
                                }

                                @Override
                                public void onResponse(Call<ActionSummary> call, Response<ActionSummary> response) {
                                    if (response.isSuccessful()) {
                                        actions = response.body().getActions();
                                        // Updates the existing adapter in place, so the click
                                        // listener from the first load stays attached.
                                        adapter.setActions(actions);
                                        // Empty-state rule: with 0 actions the placeholder shows,
                                        // with 1 or more it is hidden.
                                        if (actions.size() > 0) {
                                            emptyView.setVisibility(View.GONE);
                                        } else {
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    activity.dismissProgressDialog();
                                }
                            });
                        }
                    });
                    recyclerView.setAdapter(adapter);

                    if (actions.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // Runs whether or not the response succeeded; an unsuccessful response leaves the
                // previous list and empty-state as they were.
                activity.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ActionSummary> call, Throwable t) {
                activity.dismissProgressDialog();
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        this.activity = (BaseActivity) getActivity();
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        getActivity();
        switch (requestCode) {
            case (101): {
                // A cancelled filter screen leaves the current filter untouched.
                if (resultCode == Activity.RESULT_OK) {
                    // The chips update at once, but no request is made here, so the list only
                    // changes on the next loadActions.
                    filter = PulseApplication.getInstance().gson.fromJson(intent.getStringExtra("filter"), TaskFilter.class);
                    ncFilter.setText(filter.getFilterLabels(getContext()));
                }
                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

}
