/*
 * Shows a member's name and email, preselects their current role in a radio group, and sends the
 * chosen role to the API on save. Radio buttons and ROLES are matched by position, so the order of
 * the radio group's children in the layout must match the order of the array.
 */
package com.solmetia.pulsepro.Users.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import app.model8.TeamMemberRoleRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes one team member's role (extras user_id, user_role, user_email, user_name). The three
 * roles are the ones the member lists show: ROLE_SUPER_ADMIN, ROLE_ANALYST and ROLE_WORKER. A
 * saved change returns RESULT_OK so the list reloads.
 */
public class EditUserRoleActivity extends BaseActivity {
    /**
     * Index i is the role of the radio group's ith child; reordering one without the other sends
     * the wrong role.
     */
    private static final String[] ROLES = {"ROLE_SUPER_ADMIN", "ROLE_ANALYST", "ROLE_WORKER"};

    private int userId;
    private RadioGroup roleGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives user id 0.
        userId = getIntent().getIntExtra("user_id", 0);
        String userRole = getIntent().getStringExtra("user_role");

        setContentView(R.layout.activity_edit_user_role);
        TextView nameView = findViewById(R.id.tv_member_name);
        nameView.setText(getIntent().getStringExtra("user_name"));
        TextView emailView = findViewById(R.id.tv_email);
        emailView.setText(getIntent().getStringExtra("user_email"));
        roleGroup = findViewById(R.id.rg_role);
        // Example: user_role ROLE_ANALYST matches at i = 1, so the second radio button is checked;
        // a null or unknown role checks none.
        for (int i = 0; i < ROLES.length; i++) {
            if (ROLES[i].equals(userRole)) {
                roleGroup.check(roleGroup.getChildAt(i).getId());
            }
        }
        Button saveButton = findViewById(R.id.btn_save);
        rootView = findViewById(android.R.id.content);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing is checked, the tap does nothing and no request is sent.
                if (roleGroup.getCheckedRadioButtonId() != View.NO_ID) {
                    // Maps the checked button's id back to its child index, then takes the role
                    // string at that index.
                    saveRole(ROLES[roleGroup.indexOfChild(findViewById(roleGroup.getCheckedRadioButtonId()))]);
                }
            }
        });
    }

    private void saveRole(String role) {
        TeamMemberRoleRequest request = new TeamMemberRoleRequest();
        request.setRole(role);
        showProgressDialog();
        apiService.changeTeamMemberRole(request, userId).enqueue(new Callback<TeamMemberRoleRequest>() {
            @Override
            public void onResponse(Call<TeamMemberRoleRequest> call, Response<TeamMemberRoleRequest> response) {
                dismissProgressDialog();
                // Only a successful response closes the screen; an error keeps it open with the
                // selection unchanged.
                if (response.isSuccessful()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showErrorMessage(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<TeamMemberRoleRequest> call, Throwable t) {
                dismissProgressDialog();
                showErrorMessage(getString(R.string.something_went_wrong));
            }
        });
    }
}
