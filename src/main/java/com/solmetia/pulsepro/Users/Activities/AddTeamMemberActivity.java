/*
 * Collects a name and an email, checks only the email format, and posts a new member with a fixed
 * worker role to the team API. On success it shows the invitation notice and closes with
 * RESULT_OK. On a server error or a network failure it stays open and shows an error, so the user
 * can try again.
 */
package com.solmetia.pulsepro.Users.Activities;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import app.model8.Member;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Invites one team member by first name, last name and email (added as ROLE_WORKER; the role is
 * changed later through EditUserRoleActivity). Returns RESULT_OK after a successful add so the
 * member list reloads.
 */
public class AddTeamMemberActivity extends BaseActivity {
    private EditText firstNameInput, lastNameInput, emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_team_member);
        firstNameInput = findViewById(R.id.et_first_name);
        lastNameInput = findViewById(R.id.et_last_name);
        emailInput = findViewById(R.id.et_email);
        Button addButton = findViewById(R.id.btn_add_member);
        rootView = findViewById(android.R.id.content);
        setTitle(getString(R.string.add_users));

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before matching, so spaces around a pasted address do not
                // fail the check; the first and last names are not validated and may be sent
                // empty.
                String email = emailInput.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    showErrorMessage(getString(R.string.enter_valid_email));
                    return;
                }
                Member member = new Member();
                member.setFirstName(firstNameInput.getText().toString().trim());
                member.setLastName(lastNameInput.getText().toString().trim());
                member.setEmail(email);
                member.setRole("ROLE_WORKER");
                addMember(member);
            }
        });
    }

    private void addMember(Member member) {
        // The dialog is dismissed in both callbacks, so every outcome of the call clears it.
        showProgressDialog();
        apiService.addTeamMember(member).enqueue(new Callback<Member>() {
            @Override
            public void onResponse(Call<Member> call, Response<Member> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    showMessage(getString(R.string.email_invitation_sent));
                    // Set before finish so the caller's result handler receives RESULT_OK;
                    // AllMembersActivity, for example, then reloads from page 0.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Any non-2xx response ends up here; the activity stays open and keeps the
                    // typed values.
                    showErrorMessage(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<Member> call, Throwable t) {
                dismissProgressDialog();
                showErrorMessage(getString(R.string.something_went_wrong));
            }
        });
    }
}
