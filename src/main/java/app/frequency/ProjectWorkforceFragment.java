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

import models.GroupListResponse;
import models.GroupOptionsResponse;
import models.WorkforceRequest;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solmetia.pulsepro.Project.Activites.ProjectSetUpActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Views.SearchableDropdown;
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

import lh.a0_2;
import lh.b_2;
import lh.d_2;

import pe.l_2;

/**
 * Step of the project setup stepper that assigns invite and action groups to the project and then
 * creates its workforce. The host activity must be a ProjectSetUpActivity, since every call casts
 * s() to it.
 */
public class ProjectWorkforceFragment extends Fragment implements com.stepstone.stepper.a_2 {
    private TextView inviteGroupLabel, actionGroupLabel;
    String selectedInviteGroupId;
    public Boolean hasInvitedGroup = false;
    private LinearLayout groupSpinnerLayout;
    ArrayList<GroupSummary> inviteGroupOptions,actionGroupOptions;

    ArrayList<ProjectGroup> groups;
    private RecyclerView groupChipList;
    private RecyclerView actionChipList;

    private SearchableDropdown groupDropdown;
    private SearchableDropdown actionGroupDropdown;

    private ChipAdapter actionAdapter;
    private GroupAdapter groupAdapter;
    private ProjectSetUpActivity activity;

    String visibility;
    public ProjectWorkforceFragment() {
    }

    private ImageButton closeButton;

    @Override
    public void q0(Bundle savedInstanceState) {
        super.q0(savedInstanceState);

        activity = (ProjectSetUpActivity)s();

    }

    @Override
    public View A0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_fragment_project_workforce, container, false);
        visibility = "PRIVATE";
        inviteGroupLabel = view.findViewById(R.id.tv_invite_group);
        actionGroupLabel = view.findViewById(R.id.tv_action_group);
        groupDropdown = view.findViewById(R.id.sd_select_group);
        actionGroupDropdown = view.findViewById(R.id.sd_select_action_group);

        groupSpinnerLayout = view.findViewById(R.id.ll_group_spinner);

        groupChipList = view.findViewById(R.id.rv_group_chiplist);
        groupChipList.setLayoutManager(new LinearLayoutManager((ProjectSetUpActivity)s()));

        actionChipList = view.findViewById(R.id.rv_action_group_chiplist);
        actionChipList.setLayoutManager(new LinearLayoutManager((ProjectSetUpActivity)s()));

        closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        
        // Re-fetched here because q0 may have run before the fragment was attached to the
        // activity.
        activity = (ProjectSetUpActivity)s();
        View addNewGroupButton = view.findViewById(R.id.btn_add_new_group);
        addNewGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a new group is created, both option lists are reloaded so it appears in
                // both dropdowns.
                new AddGroupDialog(activity, new OnCompleteListener2() {
                    @Override
                    public void a() {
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
    public void N1(boolean isVisibleToUser) {
        super.N1(isVisibleToUser);

        if (isVisibleToUser) {
            activity = (ProjectSetUpActivity)s();
            // A projectId of 0 means the earlier step has not created the project yet, so no group
            // calls are made with it.
            if(activity!=null && activity.projectId!=0) {
                loadInviteGroups();
                loadActionGroups();
                loadGroups();
            }
        }
    }

    @Override
    public void R0() {
        // Unlike N1, this does not null-check activity, so it relies on q0 having already set it.
        if(activity.projectId!=0) {
            loadInviteGroups();
            loadActionGroups();
        }
        super.R0();

    }

    @Override
    public void T0() {
        super.T0();
    }

    private void addToActionGroup(Integer id) {
        GroupAssignment item = new GroupAssignment();
        item.setType("is_action_group");
        item.setGroupId(id.toString());
        // Both assign methods call the same endpoint. Only the type string decides whether the
        // group becomes invited or an action group.
        b_2<GroupAssignment> groupAssignment = ((ProjectSetUpActivity)s()).apiService.assignGroup(item, activity.projectId);
        groupAssignment.x(new d_2<GroupAssignment>() {
            @Override
            public void a(b_2<GroupAssignment> call, Throwable e1) {
            }

            @Override
            public void b(b_2<GroupAssignment> call, a0_2<GroupAssignment> response) {
                if(response.e()) {
                    loadActionGroups();
                }
            }
        });
    }

    private void addToInviteGroup(Integer id) {
        GroupAssignment item = new GroupAssignment();
        item.setType("is_invited_group");
        item.setGroupId(id.toString());
        // Recorded before the request completes, so d() and createWorkforce treat the step as
        // satisfied even if the assignment later fails.
        selectedInviteGroupId = id.toString();
        b_2<GroupAssignment> groupAssignment = ((ProjectSetUpActivity)s()).apiService.assignGroup(item, activity.projectId);
        groupAssignment.x(new d_2<GroupAssignment>() {
            @Override
            public void a(b_2<GroupAssignment> call, Throwable e1) {
            }

            @Override
            public void b(b_2<GroupAssignment> call, a0_2<GroupAssignment> response) {
                if(response.e()) {
                    loadInviteGroups();
                }
            }
        });
    }

    public void loadInviteGroups() {

        ((ProjectSetUpActivity)s()).showProgressDialog();
        Log.d("ADebugTag", "Value: " + ((ProjectSetUpActivity)s()).projectId);
        b_2<GroupOptionsResponse> groupOptionsResponse = ((ProjectSetUpActivity)s()).apiService.getInviteGroupOptions(((ProjectSetUpActivity)s()).projectId);
        groupOptionsResponse.x(new d_2<GroupOptionsResponse>() {
            @Override
            public void a(b_2<GroupOptionsResponse> call, Throwable e1) {
                ((ProjectSetUpActivity)s()).dismissProgressDialog();
            }

            @Override
            public void b(b_2<GroupOptionsResponse> call, a0_2<GroupOptionsResponse> response) {
                ((ProjectSetUpActivity)s()).dismissProgressDialog();
                if(response.e()) {
                    inviteGroupOptions = response.a().getOptions();
                    ArrayAdapter<GroupSummary> groupAdapter = new ArrayAdapter<>(
                            s(),
                            R.layout.spinner_row_black,
                            inviteGroupOptions
                    );
                    groupAdapter.setDropDownViewResource(R.layout.spinner_row_black);
                    groupDropdown.setAdapter(groupAdapter);
                    groupDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                        public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                            // A position of -1 means no row was chosen. After assigning, the text
                            // is cleared so the same dropdown can be used again.
                            if(i!=-1) {
                                inviteGroupLabel.setVisibility(View.VISIBLE);
                                // The item is read back from the adapter rather than from
                                // inviteGroupOptions, because a searchable dropdown may show a
                                // filtered list whose positions differ from the full list.
                                addToInviteGroup(((GroupSummary)groupDropdown.getAdapter().getItem(i)).getId());
                                groupDropdown.setText("");
                            }
                        }
                    });
                    // Chained after the options arrive, so the auto-assign check in loadGroups
                    // sees the current inviteGroupOptions.
                    loadGroups();



                }

            }
        });

    }

    public void loadActionGroups() {

        ((ProjectSetUpActivity)s()).showProgressDialog();

        b_2<GroupOptionsResponse> groupOptionsResponse = ((ProjectSetUpActivity)s()).apiService.getActionGroupOptions(((ProjectSetUpActivity)s()).projectId);
        groupOptionsResponse.x(new d_2<GroupOptionsResponse>() {
            @Override
            public void a(b_2<GroupOptionsResponse> call, Throwable e1) {
                ((ProjectSetUpActivity)s()).dismissProgressDialog();
                Log.d("ADebugTag", "Value: abcd");
            }

            @Override
            public void b(b_2<GroupOptionsResponse> call, a0_2<GroupOptionsResponse> response) {
                ((ProjectSetUpActivity)s()).dismissProgressDialog();
                if(response.e()) {
                    actionGroupOptions = response.a().getOptions();
                    ArrayAdapter<GroupSummary> groupAdapter = new ArrayAdapter<>(
                            s(),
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
                    // Also reloads the group chips after action options arrive. A single visit can
                    // therefore trigger loadGroups up to three times.
                    loadGroups();

                }
            }
        });

    }

    public void loadGroups() {

        // Load or reload the project's group list
        ((ProjectSetUpActivity)s()).showProgressDialog();

        b_2<GroupListResponse> groupListResponse = ((ProjectSetUpActivity)s()).apiService.getProjectGroups(((ProjectSetUpActivity)s()).projectId);
        groupListResponse.x(new d_2<GroupListResponse>() {
            @Override
            public void a(b_2<GroupListResponse> call, Throwable e) {
                ((ProjectSetUpActivity)s()).dismissProgressDialog();
            }

            @Override
            public void b(b_2<GroupListResponse> call, a0_2<GroupListResponse> response) {
                ((ProjectSetUpActivity)s()).dismissProgressDialog();
                if (response.e()) {
                    groups = response.a().getGroups();
                    if(groups.size()==0) {
                        // invite group options may not be loaded yet; a later reload handles it
                        if(inviteGroupOptions!=null && inviteGroupOptions.size()==2 && !hasInvitedGroup) {

                            inviteGroupLabel.setVisibility(View.VISIBLE);
                            // A successful assign reloads invite options, which calls loadGroups
                            // again. Once the group list is non-empty this branch no longer runs,
                            // which stops the loop.
                            addToInviteGroup(inviteGroupOptions.get(1).getId());
                        }
                    }else {
                        inviteGroupLabel.setVisibility(View.VISIBLE);
                        actionGroupLabel.setVisibility(View.VISIBLE);
                    }
                    // Both chip lists are built from the same groups list and get new adapters on
                    // every reload.
                    groupAdapter = new GroupAdapter((ProjectSetUpActivity)s(), (ArrayList<ProjectGroup>) groups, ProjectWorkforceFragment.this);
                    groupChipList.setAdapter(groupAdapter);
                    Log.d("ADebugTag", "Value:adapter " + groupAdapter.g());

                    actionAdapter = new ChipAdapter((ProjectSetUpActivity)s(), (ArrayList<ProjectGroup>) groups, ProjectWorkforceFragment.this);
                    actionChipList.setAdapter(actionAdapter);
                    Log.d("ADebugTag", "Value:adapterAction " + actionAdapter.g());

                }
            }
        });
    }

    @Override
    public void a(l_2 err) {

    }

    @Override
    public l_2 d() {
        // groups is only set by a successful loadGroups response, so this throws if the list never
        // loaded. The method always returns null, so the warning shakes the spinner but does not
        // block the step.
        if(selectedInviteGroupId==null && groups.size()==0) {
            YoYo.with(Techniques.Tada).duration(1000).playOn(groupSpinnerLayout);

            activity.showMessage(a0(R.string.please_select_group));
        }
        return null;
    }

    @Override
    public void f(StepperLayout.g_2 callback) {
        createWorkforce(callback);
    }

    @Override
    public void g(StepperLayout.i_2 callback) {

    }

    @Override
    public void k(StepperLayout.e_2 stepperLayout) {
        // Back navigation needs no cleanup; assignments already made on the server stay in place.
        stepperLayout.a();
    }

    @Override
    public void j() {

    }
    ArrayList<String> memberIds;

    private void createWorkforce(StepperLayout.g_2 callback) {
        memberIds = new ArrayList<>();

        // create workforce
        WorkforceRequest workforceRequest = new WorkforceRequest();
        workforceRequest.setVisibility("PRIVATE");
        workforceRequest.setApprovalType("APPROVAL_TYPE_NO_APPROVAL");
        // memberIds is always a fresh, empty list here, so the workforce is created with no
        // explicit members.
        workforceRequest.setMemberIds(memberIds);
        // Same condition as the validation in d(). With no invite group picked and no groups
        // loaded, nothing is sent and callback is never called, so the stepper stays on this step.
        if(selectedInviteGroupId!=null|| groups.size()!=0) {
            b_2<WorkforceRequest> workforceResponse = PulseApplication.getInstance().getApiService().createWorkforce(workforceRequest, ((ProjectSetUpActivity) s()).projectId);
            workforceResponse.x(new d_2<WorkforceRequest>() {
                @Override
                public void a(b_2<WorkforceRequest> call, Throwable e) {
                    // Network failure shows a message but does not call callback, so the user can
                    // retry.
                    new MessageSnackbar((ProjectSetUpActivity) s(), a0(R.string.something_went_wrong));
                }

                @Override
                public void b(b_2<WorkforceRequest> call, a0_2<WorkforceRequest> response) {
                    if (response.e()) {
                        if (response.a() != null) {
                            new SuccessDialog((ProjectSetUpActivity) s(), a0(R.string.workforce_successfully_added), new OnCompleteListener2() {
                                @Override
                                public void a() {
                                    // The stepper only advances after the user dismisses the
                                    // success dialog. A failed or empty response leaves the step
                                    // in place.
                                    callback.a();
                                }
                            });
                        }
                    }
                }
            });

        }

    }

}
