/*
 * Lists unassigned actions. loadActions writes the search text and fixed assignment flags into the
 * shared TaskFilter, queries getActionsByFilters and installs a new ActionAdapter for each
 * successful response. Loading runs on every resume and on each tap of the search icon. Status
 * taps inside the adapter write the status into the same filter and refetch, updating the existing
 * adapter's rows in place. The filter screen edits a JSON copy of the filter, and the returned
 * copy replaces it before the reload that onResume triggers.
 */
package com.solmetia.pulsepro.Inspection.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.hootsuite.nachos.NachoTextView;
import com.solmetia.pulsepro.Activities.ActionPlanFilterActivity;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.model5.ActionSummary;
import app.model5.AuditItem;
import app.model5.StatusUpdate;
import app.model5.TaskFilter;
import adapter.ActionAdapter;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * A fragment listing unassigned actions, filterable by search text and by the filter screen.
 */
public class UnassignedActionFragment extends Fragment {

    private int columnCount = 1;
    ArrayList<AuditItem> actions;
    /**
     * Recreated by every successful loadActions; the status-click refetch reuses the current
     * instance.
     */
    ActionAdapter adapter;
    private BaseActivity activity;
    /**
     * Checked in onActivityResult, where the parameter of the same name shadows it, hence
     * this.requestCode there.
     */
    private final int requestCode = 101;
    private EditText searchEditText;
    private ImageView searchIcon;

    private RecyclerView recyclerView;

    public LinearLayout emptyView;
    @BindView(R.id.et_filter)
    NachoTextView ncFilter;
    /**
     * Shared by loadActions, the status-click refetch and the filter screen, so a status picked in
     * the list stays in the filter for later loads until the filter screen returns a new one.
     */
    private TaskFilter filter = new TaskFilter();
    /**
     * Never changed in this class, so every request is sent with assignedToMe false.
     */
    private Boolean assignedToMe = false;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public UnassignedActionFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.inspection_fragment_actions, container, false);

        searchEditText = view.findViewById(R.id.et_search);
        searchIcon = view.findViewById(R.id.iv_search_icon);
        recyclerView = view.findViewById(R.id.rv_actions);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        emptyView = view.findViewById(R.id.ll_empty_view);

        YoYo.with(Techniques.FadeIn)
                .duration(1500)
                .playOn(view.findViewById(R.id.et_filter));
        // Binding must come before the next line, which uses ncFilter.
        ButterKnife.bind(this, view);

        ncFilter.setText(filter.getFilterLabels(getContext()));

        view.findViewById(R.id.filter_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActionPlanFilterActivity.class);
                intent.putExtra("filter", PulseApplication.getInstance().gson.toJson(filter));
                startActivityForResult(intent, requestCode);
            }
        });
        // The search text is read inside loadActions, so a tap reloads with whatever the box
        // holds, empty text included.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchQuery = searchEditText.getText().toString();
                if(searchQuery!=null)
                {
                    loadActions();
                }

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
        // Reloads on every resume, including the return from the filter screen. Android delivers
        // onActivityResult first, so the new filter applies.
        loadActions();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadActions uses this activity for the progress dialog and apiService; the cast throws
        // if the host is not a BaseActivity.
        activity = (BaseActivity) getActivity();
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
    private void loadActions() {
        filter.setAssignedToMe(assignedToMe);
        // Overwritten on each load, so a filter returned from the filter screen cannot turn off
        // the unassigned flag or set its own keyword.
        filter.setUnassigned(true);
        filter.setSearchKeyword(searchEditText.getText().toString());
        // Each path through both callbacks dismisses this dialog, including unsuccessful HTTP
        // responses.
        activity.showProgressDialog();
        activity.apiService.getActionsByFilters(filter).enqueue(new Callback<ActionSummary>() {
            @Override
            public void onResponse(Call<ActionSummary> call, Response<ActionSummary> response) {
                if (response.isSuccessful()) {

                    actions = response.body().getActions();
                    // A fresh adapter per response; its click listener uses this fragment's filter
                    // field directly, not a copy.
                    adapter = new ActionAdapter(activity, response.body(), new ActionAdapter.OnActionClickListener() {
                        @Override
                        public void onActionClick(StatusUpdate statusUpdate) {
                            activity.showProgressDialog();
                            // Example: tapping a status refetches with that status and the current
                            // keyword, and setActions swaps the rows of the adapter already on
                            // screen.
                            filter.setStatus(statusUpdate.getStatus());
                            activity.apiService.getActionsByFilters(filter).enqueue(new Callback<ActionSummary>() {
                                @Override
                                public void onResponse(Call<ActionSummary> call, Response<ActionSummary> response) {
                                    if (response.isSuccessful()) {
                                       adapter.setActions(response.body().getActions());
                                        // This checks the list just received, so the empty view
                                        // reflects the filtered result.
                                        if (response.body().getActions().size() > 0) {
                                            emptyView.setVisibility(View.GONE);

                                        } else {
                                            emptyView.setVisibility(View.VISIBLE);

                                        }
                                    }
                                    activity.dismissProgressDialog();

                                }

                                @Override
                                public void onFailure(Call<ActionSummary> call, Throwable t) {
                                    // On failure the list and empty view keep their previous
                                    // state.
                                    activity.dismissProgressDialog();
                                }
                            });
                        }
                    });
                    adapter.unassigned = true;
                    recyclerView.setAdapter(adapter);
                    YoYo.with(Techniques.FadeIn)
                            .duration(1500)
                            .playOn(recyclerView);

                    // Only the outer response decides here; an unsuccessful response leaves the
                    // empty view as it was.
                    if (actions.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                activity.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ActionSummary> call, Throwable throwable) {
                activity.dismissProgressDialog();
                // A failed request shows the empty view but leaves any earlier adapter attached.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // The next loadActions replaces the returned filter's keyword and assignment flags, so
            // only its other fields take effect.
            filter = PulseApplication.getInstance().gson.fromJson(data.getStringExtra("filter"), TaskFilter.class);
            ncFilter.setText(filter.getFilterLabels(getContext()));
        }

    }
}
