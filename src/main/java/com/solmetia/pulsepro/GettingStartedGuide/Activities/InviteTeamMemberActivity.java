/*
 * Collects up to four invitation addresses from the maintenance, safety, housekeeping and
 * operations fields, checks them and sends them in a single invite request. submitInvitations
 * rebuilds the email list in that field order and stops with a message at the first malformed or
 * repeated address. It then posts the list through apiService behind a progress dialog. The reply
 * callback either lists the reported per-address errors in an ErrorListDialog or shows a sent
 * message, and either path can end in InviteTeamCompletionActivity; the not-now link goes to
 * WorkflowStepsActivity instead.
 */
package com.solmetia.pulsepro.GettingStartedGuide.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.checklist.model.ApiResponse;
import app.checklist.model.ShareEmails;
import app.listener.OnCompleteListener2;

import app.model3.InviteConflictResponse;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import dialogs.ErrorListDialog;
import dialogs.MessageDialog;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class InviteTeamMemberActivity extends BaseActivity {
    /**
     * Recreated on every submit, so nothing from an earlier attempt is sent again.
     */
    ShareEmails inviteRequest;
    /**
     * Kept as a field rather than a local because the ErrorListDialog listener reads its size
     * after the network call returns.
     */
    ArrayList<String> emails;
    /**
     * Holds whichever error entry the display loop read last; it is overwritten on each iteration.
     */
    ApiResponse conflictingUser;
    private EditText maintenanceEmailField, safetyEmailField, housekeepingEmailField, operationsEmailField;
    String validationError;
    String emailRegex = "^([_a-zA-Z0-9+-]+(\\.[_a-zA-Z0-9+-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z0-9-]{1,6}))?$";
    private Boolean hasDuplicate = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gettingstartedguide_activity_invite_your_team);
        rootView = findViewById(android.R.id.content);

        maintenanceEmailField = findViewById(R.id.maintenance);
        safetyEmailField = findViewById(R.id.safety);
        housekeepingEmailField = findViewById(R.id.housekeeping);
        operationsEmailField = findViewById(R.id.operations);
        findViewById(R.id.btn_invite_team).setOnClickListener(view -> submitInvitations());
        // Skipping sends nothing and removes this screen, so back navigation does not return here.
        findViewById(R.id.tv_not_now).setOnClickListener(view -> {
            Intent intent = new Intent(this, WorkflowStepsActivity.class);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Validates each non-empty field in turn, rejects repeats, then sends the remaining addresses
     * in one request; an empty field is skipped rather than reported.
     */
    private void submitInvitations() {
        inviteRequest = new ShareEmails();
        emails = new ArrayList<>();
        if (maintenanceEmailField.getText().toString()!=null && maintenanceEmailField.getText().toString().length() != 0) {
            if (maintenanceEmailField.getText().toString().matches(emailRegex)) emails.add(maintenanceEmailField.getText().toString());
            else {
                // The message is the raw input followed by a localized suffix. Returning here
                // discards addresses already collected from earlier fields, so no request is made.
                validationError= maintenanceEmailField.getText().toString()+" "+getString(R.string.is_not_valid);
                showMessage(validationError);
                return;
            }
        }
        if (safetyEmailField.getText().toString()!=null && safetyEmailField.getText().toString().length() != 0) {
            if (safetyEmailField.getText().toString().matches(emailRegex))  emails.add(safetyEmailField.getText().toString());
            else {
                validationError= safetyEmailField.getText().toString()+" "+getString(R.string.is_not_valid);
                showMessage(validationError);
                return;
            }
        }
        if (housekeepingEmailField.getText().toString() !=null && housekeepingEmailField.getText().toString().length() != 0){
            if (housekeepingEmailField.getText().toString().matches(emailRegex))  emails.add(housekeepingEmailField.getText().toString());
            else {
                validationError= housekeepingEmailField.getText().toString()+" "+getString(R.string.is_not_valid);
                showMessage(validationError);
                return;
            }
        }
        if (operationsEmailField.getText().toString() !=null && operationsEmailField.getText().toString().length() != 0) {
            if (operationsEmailField.getText().toString().matches(emailRegex))  emails.add(operationsEmailField.getText().toString());
            else {
                validationError= operationsEmailField.getText().toString()+" "+getString(R.string.is_not_valid);
                showMessage(validationError);
                return;
            }
        }

        if(emails.size()!=0) {
            for (int i = 0; i < emails.size(); i++) {
                for (int j = i + 1; j < emails.size(); j++) {
                    if (emails.get(j).equals(emails.get(i))) {
                        hasDuplicate = true;
                        showMessage(getString(R.string.unique_emails));
                        return;
                    }
                }
            }
        }
        // Reached only when all four fields were empty, because any invalid text returned earlier.
        if (emails.size() == 0) {
            showMessage(getResources().getString(R.string.please_add_atleast_1_user_email));
        } else {
            inviteRequest.setUsersEmail(emails);
            // Both callbacks dismiss this dialog first, so it closes whatever the outcome.
            showProgressDialog();
            apiService.addMultipleTeamMembers(inviteRequest).enqueue(new Callback<>() {
                @Override
                public void onFailure(Call<InviteConflictResponse> call, Throwable t) {
                    // This failure path logs the stack trace and shows the error text to the user.
                    dismissProgressDialog();
                    t.printStackTrace();
                    showMessage(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString());
                }

                @Override
                public void onResponse(Call<InviteConflictResponse> call, Response<InviteConflictResponse> response) {
                    dismissProgressDialog();
                    // When response.isSuccessful() is false, the server's message shows (BaseActivity); when
                    // the code is neither 206 nor 200, nothing is shown beyond closing the progress dialog.
                    if (response.isSuccessful()) {
                        // 206: some invitations were rejected, list the reported errors
                        if (response.code() == 206) {
                            // Builds the dialog body: a vertical container holding one bold red
                            // TextView per error entry, each showing that entry's getData text
                            // with 20/10/20/20 margins.
                            LinearLayout ln = new LinearLayout(InviteTeamMemberActivity.this);
                            ln.setOrientation(LinearLayout.VERTICAL);
                            ln.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                            for (int i = 0; i < response.body().getErrors().size(); i++) {
                                LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                messageParams.setMargins(20, 10, 20, 20);
                                conflictingUser = response.body().getErrors().get(i);
                                TextView message = new TextView(InviteTeamMemberActivity.this);
                                message.setText(conflictingUser.getData());
                                message.setTextSize(16);
                                message.setLayoutParams(messageParams);
                                message.setTypeface(null, Typeface.BOLD);
                                message.setTextColor(getResources().getColor(R.color.red_600));
                                message.setPadding(5, 5, 5, 5);
                                ln.addView(message);
                            }

                            new ErrorListDialog(InviteTeamMemberActivity.this, ln, new OnCompleteListener2() {
                                @Override
                                public void onComplete() {
                                    Log.d("ADebugTag", "Value:size " + emails.size() + response.body().getErrors().size());
                                    // The screen advances only if at least one address was not in
                                    // the error list. For example, 3 emails with 2 errors
                                    // proceeds, while 2 emails with 2 errors stays here so the
                                    // user can correct them.
                                    if(emails.size()>response.body().getErrors().size()){
                                        Intent intent = new Intent(InviteTeamMemberActivity.this, InviteTeamCompletionActivity.class);
                                        // NEW_TASK together with CLEAR_TASK empties the back
                                        // stack, so back from the completion screen cannot reopen
                                        // this form.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });

                        } else if (response.code() == 200) {
                            new MessageDialog(InviteTeamMemberActivity.this, getString(R.string.email_invitation_sent), new OnCompleteListener2() {
                                @Override
                                public void onComplete() {
                                    Intent intent = new Intent(InviteTeamMemberActivity.this, InviteTeamCompletionActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    }
                }
            });
        }
    }
}
