/*
 * Shows a dialog where the user picks a group and then an assignee in that group, and writes the
 * choice into the given filter and issue. Groups load asynchronously when the dialog is built; the
 * first group is selected automatically, and each group choice calls loadAssignees, which refills
 * the assignee dropdown from the API. Saving applies the choice only when an assignee is selected
 * and reports the group name to the listener. Failed calls do nothing, so the dropdowns keep
 * whatever they held.
 */
package dialogs;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatDialog;

import app.api2.ApiService;
import app.model.AssigneeGroup;
import app.model.NamedItem;
import app.model5.ActionFilterRequest;
import app.model5.IssueDetail;

import app.data.AssigneeList;
import app.model3.AllGroupsResponse;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Views.SearchableDropdown;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssigneeDialog extends AppCompatDialog {

    /**
     * Receives the chosen group's name after a save.
     */
    public interface AssigneeListener {
        public void onPicked(String name);
    }

    private ApiService api;
    private int projectId;
    /**
     * Replaced on each successful assignee response; backs the assignee dropdown's adapter.
     */
    private ArrayList<NamedItem> assignees;
    private ArrayList<AssigneeGroup> groups;
    private SearchableDropdown assigneeDropdown;
    private SearchableDropdown groupDropdown;
    private AssigneeListener listener;

    /**
     * Builds and shows the dialog at once, so constructing it is enough to display it; filter and
     * issue change only when save is pressed with an assignee selected.
     */
    public AssigneeDialog(BaseActivity activity, ActionFilterRequest filter, ApiService api, IssueDetail issue, int projectId, AssigneeListener listener) {
        super(activity);
        this.api=api;
        this.projectId=projectId;
        this.listener=listener;

        setContentView(R.layout.dialog_reassignee);
        // Color 0 is fully transparent, so only the layout itself draws a background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(true);

        assigneeDropdown=(SearchableDropdown)findViewById(R.id.sd_assignee);
        groupDropdown=(SearchableDropdown)findViewById(R.id.sd_group);
        groupDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // INVALID_POSITION means no item, so it is ignored.
                if(position!=AdapterView.INVALID_POSITION){
                    // The choice is stored on the dropdown's selectedItem, which the save handler
                    // reads back.
                    groupDropdown.selectedItem=groupDropdown.getAdapter().getItem(position);
                    loadAssignees(((AssigneeGroup)groupDropdown.selectedItem).getId(), issue);
                }

            }
        });

        // Add groups
        api.getAllGroupList(projectId).enqueue(new Callback<AllGroupsResponse>() {
            @Override
            public void onResponse(Call<AllGroupsResponse> call, Response<AllGroupsResponse> response){
                if(response.isSuccessful()){
                    // A non-success response leaves the group dropdown without an adapter and no
                    // assignees are requested.
                    groups=response.body().getGroups();
                    ArrayAdapter<AssigneeGroup> groupAdapter=new ArrayAdapter<AssigneeGroup>(activity, android.R.layout.simple_spinner_dropdown_item, groups);
                    groupDropdown.setAdapter(groupAdapter);
                    // An empty group list selects nothing, so no assignees load until a group
                    // exists.
                    if (groups.size()>0) {
                        // The first group is selected and its assignees are listed before the
                        // user picks any group.
                        groupDropdown.selectedItem=groups.get(0);
                        loadAssignees(groups.get(0).getId(), issue);
                    }
                }
            }
            @Override
            public void onFailure(Call<AllGroupsResponse> call, Throwable t){
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A group is set whenever assignees exist: the assignee list is filled only by
                // loadAssignees, which runs after a group is stored in selectedItem, so the group
                // casts below have a value.
                if(assigneeDropdown.selectedItem!=null){
                    // IDs go into the filter as decimal strings, so 12 becomes "12".
                    filter.setAssignee(""+((NamedItem)assigneeDropdown.selectedItem).getId());
                    filter.setGroup(""+((AssigneeGroup)groupDropdown.selectedItem).getId());
                    issue.setAssignee(((NamedItem)assigneeDropdown.selectedItem).getName());
                    issue.setGroup(((AssigneeGroup)groupDropdown.selectedItem).getId());
                    // The listener gets the group name, not the assignee name.
                    listener.onPicked(((AssigneeGroup)groupDropdown.selectedItem).getName());
                }
                // Closes whether or not anything was saved.
                dismiss();
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        show();
    }

    /**
     * Requests assignees for this project and group and, on success, replaces the assignee
     * dropdown's adapter with the new list.
     */
    private void loadAssignees(Integer groupId, IssueDetail issue){
        api.getAssigneeByIssueId(projectId, groupId).enqueue(new Callback<AssigneeList>() {
            @Override
            public void onResponse(Call<AssigneeList> call, Response<AssigneeList> response){
                if(response.isSuccessful()){
                    assignees=response.body().getAssignees();
                    ArrayAdapter<NamedItem> adapter=new ArrayAdapter<NamedItem>(getContext(), android.R.layout.simple_spinner_dropdown_item, assignees);
                    assigneeDropdown.setAdapter(adapter);

                }
            }
            @Override
            public void onFailure(Call<AssigneeList> call, Throwable t){
            }
        });
    }
}
