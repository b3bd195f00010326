/*
 * Lets the user attach groups to a project, either as invite groups or as action groups, and saves
 * the project's workforce when the stepper completes. Becoming visible, resuming, or finishing the
 * add-group dialog calls loadInviteGroups and loadActionGroups. These fill two searchable
 * dropdowns with groups not yet attached, and each successful load then calls loadGroups to
 * rebuild both chip lists from the project's current groups. Picking a dropdown item posts the
 * assignment and, on success, reloads that dropdown, which reloads the chips in turn. The
 * callbacks share selectedInviteGroupId and groups with verifyStep and createWorkforce, which read
 * them to decide whether the project has a group.
 */
package app.frequency;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model3.GroupListResponse;
import app.model3.GroupOptionsResponse;
import app.model3.WorkforceRequest;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmetia.pulsepro.Project.Activites.ProjectSetUpActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Views.SearchableDropdown;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;

import java.util.ArrayList;

import app.api.GroupAssignment;
import app.api.GroupSummary;
import app.api.ProjectGroup;
import app.project.adapter.ChipAdapter;
import app.project.adapter.GroupAdapter;
import dialogs.MessageSnackbar;
import dialogs.SuccessDialog;
import team.dialogs.AddGroupDialog;
import app.listener.OnCompleteListener2;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import com.stepstone.stepper.VerificationError;

/**
 * Step of the project setup stepper that assigns invite and action groups to the project and then
 * creates its workforce. The host activity must be a ProjectSetUpActivity, since every call casts
 * getActivity() to it.
 */
public class ProjectWorkforceFragment extends Fragment implements BlockingStep {
    private TextView inviteGroupLabel, actionGroupLabel;
    /**
     * Id of the last invite group the server accepted, kept as a string. It stays null until such
     * a response arrives.
     */
    String selectedInviteGroupId;
    /**
     * Public flag read by loadGroups. When it is true, the automatic invite-group assignment is
     * skipped.
     */
    public Boolean hasInvitedGroup = false;
    private LinearLayout groupSpinnerLayout;
    /**
     * Latest option lists from the two option loads. inviteGroupOptions stays null until its first
     * successful response, and loadGroups checks for that.
     */
    ArrayList<GroupSummary> inviteGroupOptions,actionGroupOptions;

    /**
     * The project's attached groups from the last successful loadGroups response. Both chip
     * adapters and both step checks read this one list.
     */
    ArrayList<ProjectGroup> groups;
    private RecyclerView groupChipList;
    private RecyclerView actionChipList;

    private SearchableDropdown groupDropdown;
    private SearchableDropdown actionGroupDropdown;

    private ChipAdapter actionAdapter;
    /**
     * Both adapters are rebuilt on every successful loadGroups response and are handed this
     * fragment.
     */
    private GroupAdapter groupAdapter;
    private ProjectSetUpActivity activity;

    String visibility;
    /**
     * Empty public constructor, since the framework recreates fragments through a no-argument
     * constructor.
     */
    public ProjectWorkforceFragment() {
    }

    private ImageButton closeButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cached so that click handlers and addTo callbacks can use the field instead of casting
        // getActivity() each time.
        activity = (ProjectSetUpActivity)getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_fragment_project_workforce, container, false);
        visibility = "PRIVATE";
        inviteGroupLabel = view.findViewById(R.id.tv_invite_group);
        actionGroupLabel = view.findViewById(R.id.tv_action_group);
        groupDropdown = view.findViewById(R.id.sd_select_group);
        actionGroupDropdown = view.findViewById(R.id.sd_select_action_group);

        groupSpinnerLayout = view.findViewById(R.id.ll_group_spinner);

        groupChipList = view.findViewById(R.id.rv_group_chiplist);
        // Uses the default LinearLayoutManager, so chips are laid out vertically.
        groupChipList.setLayoutManager(new LinearLayoutManager((ProjectSetUpActivity)getActivity()));

        actionChipList = view.findViewById(R.id.rv_action_group_chiplist);
        actionChipList.setLayoutManager(new LinearLayoutManager((ProjectSetUpActivity)getActivity()));

        closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reuses the host's back navigation instead of leaving the stepper
                // directly.
                activity.onBackPressed();
            }
        });
        
        // Set here too, because onActivityCreated, which also sets it, runs after onCreateView.
        activity = (ProjectSetUpActivity)getActivity();
        View addNewGroupButton = view.findViewById(R.id.btn_add_new_group);
        addNewGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The completion listener reloads both option lists so a newly created group can
                // be picked. This path does not make the projectId check that the visibility and
                // resume paths make.
                new AddGroupDialog(activity, new OnCompleteListener2() {
                    @Override
                    public void onComplete() {
                        //refresh the view
                        loadInviteGroups();
                        loadActionGroups();
                    }
                });

            }
        });

        return view;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager can call this before the fragment is attached, hence the null check. This path
        // also calls loadGroups directly, and each successful option load calls it again, so one
        // visible event can fetch the group list up to three times.
        if (isVisibleToUser) {
            activity = (ProjectSetUpActivity)getActivity();
            if(activity!=null && activity.projectId!=0) {
                loadInviteGroups();
                loadActionGroups();
                loadGroups();
            }
        }
    }

    @Override
    public void onResume() {
        // Unlike setUserVisibleHint, this does not null-check activity, so it relies on
        // onActivityCreated having already set it.
        if(activity.projectId!=0) {
            loadInviteGroups();
            loadActionGroups();
        }
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Posts the group as an action group of the project. onFailure does nothing, so a failed
     * request leaves the UI as it was, apart from the dropdown text already cleared by the click
     * handler.
     */
    private void addToActionGroup(Integer id) {
        GroupAssignment item = new GroupAssignment();
        item.setType("is_action_group");
        item.setGroupId(id.toString());
        // Takes the project id from the cached activity field, while the service comes from a
        // fresh getActivity() cast.
        Call<GroupAssignment> groupAssignment = ((ProjectSetUpActivity)getActivity()).apiService.addGroupToProjectByType(item, activity.projectId);
        groupAssignment.enqueue(new Callback<GroupAssignment>() {
            @Override
            public void onFailure(Call<GroupAssignment> call, Throwable e) {
            }

            @Override
            public void onResponse(Call<GroupAssignment> call, Response<GroupAssignment> response) {
                // The response can arrive after the fragment is detached. The reload is skipped
                // then, because it casts getActivity().
                if(response.isSuccessful() && getActivity()!=null) {
                    loadActionGroups();
                }
            }
        });
    }

    /**
     * Same request as addToActionGroup, but typed as an invite group. On success it records the id
     * and reloads only the invite dropdown.
     */
    private void addToInviteGroup(Integer id) {
        GroupAssignment item = new GroupAssignment();
        item.setType("is_invited_group");
        item.setGroupId(id.toString());
        // Recorded only once the server accepts the assignment, so verifyStep and createWorkforce
        // treat the step as satisfied only after a successful assignment.
        Call<GroupAssignment> groupAssignment = ((ProjectSetUpActivity)getActivity()).apiService.addGroupToProjectByType(item, activity.projectId);
        groupAssignment.enqueue(new Callback<GroupAssignment>() {
            @Override
            public void onFailure(Call<GroupAssignment> call, Throwable e) {
            }

            @Override
            public void onResponse(Call<GroupAssignment> call, Response<GroupAssignment> response) {
                if(response.isSuccessful()) {
                    // The id is stored before the attachment check, so it is kept even if the
                    // fragment was detached while the request ran.
                    selectedInviteGroupId = id.toString();
                    if(getActivity()==null) return;
                    loadInviteGroups();
                }
            }
        });
    }

    /**
     * Fetches the groups not yet attached for invitation and rebinds the invite dropdown. The host
     * must be attached, since the first line casts getActivity() before any null check. The
     * progress dialog is dismissed on both outcomes, and an unsuccessful HTTP status changes
     * nothing else.
     */
    public void loadInviteGroups() {

        ((ProjectSetUpActivity)getActivity()).showProgressDialog();
        Log.d("ADebugTag", "Value: " + ((ProjectSetUpActivity)getActivity()).projectId);
        Call<GroupOptionsResponse> groupOptionsResponse = ((ProjectSetUpActivity)getActivity()).apiService.getAllGroupsNotAddedToProjectForInvitation(((ProjectSetUpActivity)getActivity()).projectId);
        groupOptionsResponse.enqueue(new Callback<GroupOptionsResponse>() {
            @Override
            public void onFailure(Call<GroupOptionsResponse> call, Throwable e) {
                if(getActivity()==null) return;
                ((ProjectSetUpActivity)getActivity()).dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<GroupOptionsResponse> call, Response<GroupOptionsResponse> response) {
                if(getActivity()==null) return;
                ((ProjectSetUpActivity)getActivity()).dismissProgressDialog();
                if(response.isSuccessful()) {
                    // Replaces the list reference rather than mutating it, so the auto-assignment
                    // in loadGroups sees the newest options.
                    inviteGroupOptions = response.body().getOptions();
                    ArrayAdapter<GroupSummary> groupAdapter = new ArrayAdapter<>(
                            getActivity(),
                            R.layout.spinner_row_black,
                            inviteGroupOptions
                    );
                    groupAdapter.setDropDownViewResource(R.layout.spinner_row_black);
                    groupDropdown.setAdapter(groupAdapter);
                    // Re-registered on each load. The clicked item is read from the dropdown's
                    // current adapter at click time.
                    groupDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                        public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                            // Position -1 is ignored, so no assignment is posted without a real
                            // item.
                            if(i!=-1) {
                                inviteGroupLabel.setVisibility(View.VISIBLE);
                                // The label is shown and the text cleared right away, before the
                                // server answers the assignment.
                                addToInviteGroup(((GroupSummary)groupDropdown.getAdapter().getItem(i)).getId());
                                groupDropdown.setText("");
                            }
                        }
                    });
                    // Chained here so the chips refresh after every option load, and so the
                    // auto-assignment in loadGroups runs only after inviteGroupOptions has been
                    // filled.
                    loadGroups();



                }

            }
        });

    }

    /**
     * Mirror of loadInviteGroups for action groups. It fills actionGroupOptions and the second
     * dropdown, and its item clicks call addToActionGroup.
     */
    public void loadActionGroups() {

        ((ProjectSetUpActivity)getActivity()).showProgressDialog();

        Call<GroupOptionsResponse> groupOptionsResponse = ((ProjectSetUpActivity)getActivity()).apiService.getAllGroupsNotAddedToProjectForAction(((ProjectSetUpActivity)getActivity()).projectId);
        groupOptionsResponse.enqueue(new Callback<GroupOptionsResponse>() {
            @Override
            public void onFailure(Call<GroupOptionsResponse> call, Throwable e) {
                if(getActivity()==null) return;
                ((ProjectSetUpActivity)getActivity()).dismissProgressDialog();
                Log.d("ADebugTag", "Value: abcd");
            }

            @Override
            public void onResponse(Call<GroupOptionsResponse> call, Response<GroupOptionsResponse> response) {
                if(getActivity()==null) return;
                ((ProjectSetUpActivity)getActivity()).dismissProgressDialog();
                if(response.isSuccessful()) {
                    // Each successful response replaces the stored list, so the dropdown only
                    // offers groups still unattached at that moment.
                    actionGroupOptions = response.body().getOptions();
                    ArrayAdapter<GroupSummary> groupAdapter = new ArrayAdapter<>(
                            getActivity(),
                            R.layout.spinner_row_black,
                            actionGroupOptions
                    );
                    groupAdapter.setDropDownViewResource(R.layout.spinner_row_black);
                    actionGroupDropdown.setAdapter(groupAdapter);
                    actionGroupDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                        public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                            if(i!=-1) {
                                actionGroupLabel.setVisibility(View.VISIBLE);
                                addToActionGroup(((GroupSummary) actionGroupDropdown.getAdapter().getItem(i)).getId());
                                actionGroupDropdown.setText("");
                            }
                        }
                    });
                    // This also reloads the shared chip lists, so an action assignment refreshes
                    // both lists, not only the action chips.
                    loadGroups();

                }
            }
        });

    }

    /**
     * Fetches the project's attached groups, stores them in groups, and rebuilds both chip lists
     * from that single list.
     */
    public void loadGroups() {

        // Load or reload the project's group list
        ((ProjectSetUpActivity)getActivity()).showProgressDialog();

        Call<GroupListResponse> groupListResponse = ((ProjectSetUpActivity)getActivity()).apiService.getGroupsByProject(((ProjectSetUpActivity)getActivity()).projectId);
        groupListResponse.enqueue(new Callback<GroupListResponse>() {
            @Override
            public void onFailure(Call<GroupListResponse> call, Throwable e) {
                if(getActivity()==null) return;
                ((ProjectSetUpActivity)getActivity()).dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<GroupListResponse> call, Response<GroupListResponse> response) {
                if(getActivity()==null) return;
                ((ProjectSetUpActivity)getActivity()).dismissProgressDialog();
                if (response.isSuccessful()) {
                    // An unsuccessful status leaves groups, the labels and both adapters unchanged
                    // from the previous load.
                    groups = response.body().getGroups();
                    if(groups.size()==0) {
                        // invite group options may not be loaded yet; a later reload handles it
                        if(inviteGroupOptions!=null && inviteGroupOptions.size()==2 && !hasInvitedGroup) {

                            inviteGroupLabel.setVisibility(View.VISIBLE);
                            // With no groups attached and exactly two invite options, the option
                            // at index 1 is assigned automatically; for example, options [A, B]
                            // assign B. Its success reloads the invite options, which calls
                            // loadGroups again. If the server then lists B, groups is no longer
                            // empty and the assignment is not repeated.
                            addToInviteGroup(inviteGroupOptions.get(1).getId());
                        }
                    }else {
                        // Both labels are shown as soon as the project has any group, whatever its
                        // type.
                        inviteGroupLabel.setVisibility(View.VISIBLE);
                        actionGroupLabel.setVisibility(View.VISIBLE);
                    }
                    // Both adapters receive the same groups list and this fragment as their third
                    // argument.
                    groupAdapter = new GroupAdapter((ProjectSetUpActivity)getActivity(), groups, ProjectWorkforceFragment.this);
                    groupChipList.setAdapter(groupAdapter);
                    Log.d("ADebugTag", "Value:adapter " + groupAdapter.getItemCount());

                    actionAdapter = new ChipAdapter((ProjectSetUpActivity)getActivity(), groups, ProjectWorkforceFragment.this);
                    actionChipList.setAdapter(actionAdapter);
                    Log.d("ADebugTag", "Value:adapterAction " + actionAdapter.getItemCount());

                }
            }
        });
    }

    @Override
    public void onError(VerificationError err) {

    }

    @Override
    public VerificationError verifyStep() {
        // groups is only set by a successful loadGroups response, so a list that never loaded
        // counts as empty. The method always returns null, so the warning shakes the spinner but
        // does not block the step.
        if(selectedInviteGroupId==null && (groups==null || groups.size()==0)) {
            // Shakes the spinner row for one second as a visual cue before the message is shown.
            YoYo.with(Techniques.Tada).duration(1000).playOn(groupSpinnerLayout);

            activity.showMessage(getString(R.string.please_select_group));
        }
        return null;
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        // The callback is passed along, so the stepper completes only once the save succeeds and
        // its dialog finishes.
        createWorkforce(callback);
    }

    /**
     * callback.goToNextStep() is never called, so Next does not advance from this step.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback stepperLayout) {
        // Going back is always allowed and discards nothing, since group assignments were already
        // posted as they were picked.
        stepperLayout.goToPrevStep();
    }

    @Override
    public void onSelected() {

    }
    /**
     * Recreated empty on every createWorkforce call, so each request carries an empty member list.
     */
    ArrayList<String> memberIds;

    /**
     * Saves the workforce as private with no approval required. It uses the application-wide API
     * service rather than the activity's, but still reads projectId from the host activity.
     */
    private void createWorkforce(StepperLayout.OnCompleteClickedCallback callback) {
        memberIds = new ArrayList<>();

        // create workforce
        WorkforceRequest workforceRequest = new WorkforceRequest();
        workforceRequest.setVisibility("PRIVATE");
        workforceRequest.setApprovalType("APPROVAL_TYPE_NO_APPROVAL");
        workforceRequest.setMemberIds(memberIds);
        // Same condition as the validation in verifyStep. With no invite group picked and no groups
        // loaded, nothing is sent and callback is never called, so the stepper stays on this step.
        if(selectedInviteGroupId!=null|| (groups!=null && groups.size()!=0)) {
            // getActivity() is cast without a null check here, so this relies on the fragment
            // still being attached when Complete is pressed.
            Call<WorkforceRequest> workforceResponse = PulseApplication.getInstance().getApiService().saveWorkforce(workforceRequest, ((ProjectSetUpActivity) getActivity()).projectId);
            workforceResponse.enqueue(new Callback<WorkforceRequest>() {
                @Override
                public void onFailure(Call<WorkforceRequest> call, Throwable e) {
                    // The snackbar is the only reaction to a failure. callback is not called, so
                    // the user can press Complete again.
                    new MessageSnackbar((ProjectSetUpActivity) getActivity(), getString(R.string.something_went_wrong));
                }

                @Override
                public void onResponse(Call<WorkforceRequest> call, Response<WorkforceRequest> response) {
                    // callback.complete() runs only after the user finishes the success dialog. An
                    // error status, or a successful response with an empty body, shows nothing and
                    // leaves the step open.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            new SuccessDialog((ProjectSetUpActivity) getActivity(), getString(R.string.workforce_successfully_added), new OnCompleteListener2() {
                                @Override
                                public void onComplete() {
                                    callback.complete();
                                }
                            });
                        }
                    }
                }
            });

        }

    }

}
