/*
 * Dialog for reassigning an action item: the user picks a group, then an assignee in that group,
 * from two searchable dropdowns. Groups load once for the id given to the constructor. Choosing a
 * group, or the first group arriving, calls loadAssignees, which fetches that group's assignees
 * and replaces the assignee dropdown's adapter. The dropdowns' selectedItem fields are the shared
 * state: a group change clears the assignee choice, and Save reads both. On save the request gets
 * both ids as strings, the action item gets both names, and the listener receives the assignee's
 * name.
 */
package app.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;

import app.model3.ActionItem;
import app.data.AssigneeList;
import app.model.AssigneeGroup;
import app.model.GroupList;
import app.model.NamedItem;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Views.SearchableDropdown;

import java.util.ArrayList;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import app.api2.ApiService;
import app.model5.ActionRequest;

public class ReassigneeDialog extends AppCompatDialog {

    private ApiService service;
    /**
     * Passed unchanged to the group lookup and, together with the chosen group's id, to every
     * assignee lookup; it is not the selected group.
     */
    private int groupId;
    private OnReassignListener onReassignListener;
    private ArrayList<NamedItem> assigneeList;
    private ArrayList<AssigneeGroup> groupList;
    private SearchableDropdown assigneeDropdown, groupDropdown;

    public interface OnReassignListener {
        void onReassigned(String name);
    }

    public ReassigneeDialog(BaseActivity activity, ActionRequest request, ApiService apiService, ActionItem actionItem, int groupId, final OnReassignListener onReassignListener) {
        super(activity);
        this.service = apiService;
        this.groupId = groupId;
        this.onReassignListener = onReassignListener;
        setContentView(R.layout.dialog_reassignee);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(true);
        assigneeDropdown = findViewById(R.id.sd_assignee);
        groupDropdown = findViewById(R.id.sd_group);

        groupDropdown.setOnItemClickListener((parent, itemView, position, rowId) -> {
            // A position of -1 is ignored; for a real row the assignee choice and text are
            // cleared, so Save stays blocked until an assignee is picked from the new group.
            if (position != -1) {
                groupDropdown.selectedItem = groupDropdown.getAdapter().getItem(position);
                assigneeDropdown.selectedItem = null;
                assigneeDropdown.setText("");
                // Each group change starts a new request; only the response for the group
                // still selected fills the assignee list.
                loadAssignees(((AssigneeGroup) groupDropdown.selectedItem).getId(), actionItem);
            }
        });

        apiService.getGroupListByActionId(groupId).enqueue(new Callback<GroupList>() {
            @Override
            public void onResponse(Call<GroupList> call, Response<GroupList> response) {
                if (response.isSuccessful()) {
                    groupList = response.body().getGroups();
                    ArrayAdapter<AssigneeGroup> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, groupList);
                    groupDropdown.setAdapter(adapter);
                    // The first group is selected and its assignees load at once.
                    if (groupList.size() > 0) {
                        groupDropdown.selectedItem = groupList.get(0);
                        loadAssignees(groupList.get(0).getId(), actionItem);
                    }
                }
            }
            @Override
            public void onFailure(Call<GroupList> call, Throwable t) {

            }
        });

        ((Button) findViewById(R.id.btn_save)).setOnClickListener(view -> {
            // Save needs an assignee; a group is then always set too, because assignee lists are
            // only filled while a group is selected.
            if (assigneeDropdown.selectedItem != null) {
                // Ids go into the request as decimal strings, for example assignee id 7 becomes
                // "7", while the names are written onto the action item.
                request.setAssignee("" + ((NamedItem) assigneeDropdown.selectedItem).getId());
                request.setGroup("" + ((AssigneeGroup) groupDropdown.selectedItem).getId());
                actionItem.setAssigneeName(((NamedItem) assigneeDropdown.selectedItem).getName());
                actionItem.setGroupName(((AssigneeGroup) groupDropdown.selectedItem).getName());
                onReassignListener.onReassigned(((NamedItem) assigneeDropdown.selectedItem).getName());
                this.dismiss();
            }
        });

        ((Button) findViewById(R.id.btn_close)).setOnClickListener((v) -> {
            dismiss();
        });

        show();
    }

    /**
     * For example, picking group 3 and then group 5 starts two requests; if group 3's reply
     * arrives last, the check below drops it, so the list always belongs to the group shown.
     */
    private void loadAssignees(Integer selectedGroupId, ActionItem actionItem) {
        service.getAssigneeByGroupActionId(groupId, selectedGroupId).enqueue(new Callback<AssigneeList>() {
            @Override
            public void onResponse(Call<AssigneeList> call, Response<AssigneeList> response) {
                if (response.isSuccessful()) {
                    // The ids are compared with equals because they are boxed Integers, and ==
                    // would compare references for values outside the small cached range.
                    if (groupDropdown.selectedItem == null
                            || !selectedGroupId.equals(((AssigneeGroup) groupDropdown.selectedItem).getId()))
                        return;
                    // The old assignee choice is cleared again because the adapter is replaced and
                    // its rows no longer exist.
                    assigneeDropdown.selectedItem = null;
                    assigneeList = response.body().getAssignees();
                    // No activity is in scope in this method, so the dialog's own context builds
                    // the adapter.
                    ArrayAdapter<NamedItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, assigneeList);
                    assigneeDropdown.setAdapter(adapter);
                }
            }
            @Override
            public void onFailure(Call<AssigneeList> call, Throwable t) {

            }
        });
    }
}
