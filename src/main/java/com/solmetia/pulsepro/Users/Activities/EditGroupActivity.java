/*
 * Reads the group id, name and read-only flag from the intent. It shows an editable name field and
 * a member list that is fetched again on every resume, so users added in
 * GroupNonTeamMembersActivity appear on return. Saving sends the new name to the API and updates
 * the title only after the server accepts it. In read-only mode the field is disabled and both
 * buttons are hidden.
 */
package com.solmetia.pulsepro.Users.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import app.group.adapter.GroupMembersAdapter;
import app.model3.GroupNameRequest;
import app.model3.GroupUsersResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One group: its name (renamable) and its members (removable), plus a button that opens
 * GroupNonTeamMembersActivity to add users. Extras: intGroupId, group_name, hide_icon (true opens
 * it read-only). The caller's group list is told to reload (RESULT_OK) when this screen closes.
 */
public class EditGroupActivity extends BaseActivity {
    /**
     * True makes the screen read-only; it is false when the extra is missing.
     */
    public boolean hideIcon;
    private Integer groupId;
    private String groupName;
    private EditText nameInput;
    private RecyclerView membersList;

    public void readIntentExtras() {
        // A missing extra gives group id 0, and that id is then used in every API call.
        groupId = getIntent().getIntExtra("intGroupId", 0);
        groupName = getIntent().getStringExtra("group_name");
        hideIcon = getIntent().getBooleanExtra("hide_icon", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // Set once before anything else, so closing by back press, up navigation or finish all
        // return RESULT_OK without any later call.
        setResult(RESULT_OK);

        setContentView(R.layout.activity_edit_group);
        nameInput = findViewById(R.id.et_group_name);
        nameInput.setText(groupName);
        nameInput.setEnabled(!hideIcon);
        Button saveButton = findViewById(R.id.btn_save);
        Button addUsersButton = findViewById(R.id.btn_add_users);
        membersList = findViewById(R.id.rv_group_members);
        membersList.setLayoutManager(new LinearLayoutManager(this));
        rootView = findViewById(android.R.id.content);
        setTitle(groupName);

        // Listeners are still attached below, but hidden buttons cannot be tapped, so read-only
        // mode needs no other check.
        if (hideIcon) {
            saveButton.setVisibility(View.GONE);
            addUsersButton.setVisibility(View.GONE);
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGroupName();
            }
        });
        addUsersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditGroupActivity.this, GroupNonTeamMembersActivity.class);
                intent.putExtra("intGroupId", groupId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again after returning from the add-users screen, so the list is
        // refreshed without needing an activity result.
        loadMembers();
    }

    private void loadMembers() {
        showProgressDialog();
        apiService.getGroupUsers(groupId).enqueue(new Callback<GroupUsersResponse>() {
            @Override
            public void onResponse(Call<GroupUsersResponse> call, Response<GroupUsersResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    // Each load builds a new adapter instead of updating the old one; a non-2xx
                    // response or an empty body leaves the current list in place and shows no
                    // error.
                    membersList.setAdapter(new GroupMembersAdapter(EditGroupActivity.this, response.body().getMembers()));
                }
            }

            @Override
            public void onFailure(Call<GroupUsersResponse> call, Throwable t) {
                dismissProgressDialog();
                showErrorMessage(getString(R.string.something_went_wrong));
            }
        });
    }

    private void saveGroupName() {
        // Only an empty string is rejected; a name made of spaces passes and is sent exactly as
        // typed.
        if (nameInput.getText().toString().length() == 0) {
            showErrorMessage(getString(R.string.please_enter_group_name));
            return;
        }
        GroupNameRequest request = new GroupNameRequest();
        request.setName(nameInput.getText().toString());
        showProgressDialog();
        apiService.editGroupName(request, groupId).enqueue(new Callback<GroupNameRequest>() {
            @Override
            public void onResponse(Call<GroupNameRequest> call, Response<GroupNameRequest> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // groupName and the title change only after the server accepts the rename, so
                    // a failed save keeps the old title.
                    groupName = nameInput.getText().toString();
                    setTitle(groupName);
                    showMessage(getString(R.string.changes_saved_successfully));
                } else {
                    showErrorMessage(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<GroupNameRequest> call, Throwable t) {
                dismissProgressDialog();
                showErrorMessage(getString(R.string.something_went_wrong));
            }
        });
    }
}
