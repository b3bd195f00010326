/*
 * Lets the signed-in user set a new password, and also request a reset email for the session's
 * address. onCreate binds the views, shows a password-expired alert at once and attaches live
 * helper-text checks to the old and new password inputs. Tapping change runs onClick's chain of
 * checks in a fixed order and sends a ChangePasswordRequest only when all of them pass. Back and
 * the toolbar up arrow are both turned off, so the screen closes only after a successful change,
 * when the success dialog's completion calls finish().
 */
package com.solmetia.pulsepro.Profile.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.textfield.TextInputLayout;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import dialogs.SuccessDialog;
import app.profile.ChangePasswordRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.model7.UserSession;

import app.listener.OnCompleteListener2;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {


    private Toolbar toolbar;
    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    private Button changeButton;
    TextInputLayout newPasswordLayout, confirmPasswordLayout, oldPasswordLayout;
    TextView forgotPasswordText;
    ImageView infoIcon;
    // At least 8 characters with a lower case letter, an upper case letter, a digit and a special character
    private String passwordPattern = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*\\p{Alnum})(?=.*[@#$%^&+=!*])[\\p{Alnum}A-Za-z\\d@#$%^&+=!*]{8,}$";


    /**
     * Left empty so the back key does nothing and the user cannot leave this screen without
     * changing the password.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_change_password);

        // Stores the content view in the inherited rootView field before any dialog is shown from
        // this screen.
        rootView = findViewById(android.R.id.content);

        toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.change_password));
        setSupportActionBar(toolbar);
        // The up arrow is hidden as well, matching the disabled back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        newPasswordLayout = findViewById(R.id.hint_new_password);
        confirmPasswordLayout = findViewById(R.id.hint_confirm_password);
        oldPasswordLayout = findViewById(R.id.hint_old_password);
        oldPasswordInput = findViewById(R.id.et_old_password);
        newPasswordInput = findViewById(R.id.et_new_password);
        confirmPasswordInput = findViewById(R.id.et_confirm_password);
        forgotPasswordText = findViewById(R.id.tv_forgot_password);
        forgotPasswordText.setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
        changeButton = findViewById(R.id.btn_change_password);

        findViewById(R.id.btn_change_password).setOnClickListener(this);

        // Shown at creation, so this alert is the first thing the user sees on opening the screen.
        showAlertDialog(getResources().getString(R.string.password_expired));
        infoIcon = findViewById(R.id.iv_info);
        // The icon starts hidden, so its click listener below only runs if something makes it
        // visible; the menu's info action shows the same text.
        infoIcon.setVisibility(View.GONE);


        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialog(getResources().getString(R.string.enter_valid_password));
            }
        });


        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog is shown before the call is queued, and both callbacks
                // dismiss it.
                showProgressDialog();
                // Sends a reset for the signed-in user's email; on failure the progress dialog is
                // dismissed, and a refusal shows the server's message (BaseActivity).
                PulseApplication.getInstance().getApiService().forgotPassword(PulseApplication.getInstance().getSession().getEmail()).enqueue(new Callback<UserSession>() {
                    @Override
                    public void onFailure(Call<UserSession> call, Throwable t) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                        dismissProgressDialog();

                        // Only a successful response shows a dialog, and with a null listener the
                        // screen stays open afterwards.
                        if (response.isSuccessful()) {
                            new SuccessDialog(UpdatePasswordActivity.this, getResources().getString(R.string.success_forget_password), null);
                        }

                    }
                });


            }
        });

        oldPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field itself rather than the editable argument, so the helper text
                // always reflects the current content: empty shows the prompt, anything else
                // clears it.
                if (oldPasswordInput.getText().length() == 0) {
                    oldPasswordLayout.setHelperText(getResources().getString(R.string.enter_old_password));
                } else {
                    oldPasswordLayout.setHelperText("");
                }
            }
        });

        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Gives live feedback while typing: "Abcdef1!" clears the helper, while "abcdef1!"
                // (no upper case letter) or "Abcd ef1!" (space not in the allowed set) shows the
                // invalid-password text.
                if (newPasswordInput.getText().length() == 0) {
                    newPasswordLayout.setHelperText(getResources().getString(R.string.enter_new_password));
                } else {
                    if (newPasswordInput.getText().toString().matches(passwordPattern)) {
                        newPasswordLayout.setHelperText("");
                    } else {
                        newPasswordLayout.setHelperText(getResources().getString(R.string.enter_valid_password));
                    }
                }
            }
        });


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The checks run in a fixed order and only the first one that fails is reported, so the
        // user sees one problem per tap.
        if (id == R.id.btn_change_password) {

            if (oldPasswordInput.getText().toString().length() == 0) {
                showAlertDialog(getResources().getString(R.string.enter_old_password));
                oldPasswordLayout.setHelperText(getResources().getString(R.string.enter_old_password));
                YoYo.with(Techniques.Tada).duration(1000).playOn(findViewById(R.id.hint_old_password));
            } else if (newPasswordInput.getText().toString().length() == 0) {
                showAlertDialog(getResources().getString(R.string.enter_new_password));
                newPasswordLayout.setHelperText(getResources().getString(R.string.enter_new_password));
                YoYo.with(Techniques.Tada).duration(1000).playOn(findViewById(R.id.hint_new_password));
            } else if (newPasswordInput.getText().toString().equalsIgnoreCase(oldPasswordInput.getText().toString())) {
                showAlertDialog(getResources().getString(R.string.old_password_cannot_be_same));
                newPasswordLayout.setHelperText(getResources().getString(R.string.old_password_cannot_be_same));
                YoYo.with(Techniques.Tada).duration(1000).playOn(findViewById(R.id.hint_new_password));
            } else if (!newPasswordInput.getText().toString().matches(passwordPattern)) {
                YoYo.with(Techniques.Tada).duration(1000).playOn(findViewById(R.id.hint_new_password));
                newPasswordLayout.setHelperText(getResources().getString(R.string.enter_valid_password));
                showAlertDialog(getResources().getString(R.string.enter_valid_password));
            } else if (!confirmPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
                showAlertDialog(getResources().getString(R.string.password_mismatch));
                confirmPasswordLayout.setHelperText(getResources().getString(R.string.password_mismatch));
                YoYo.with(Techniques.Tada).duration(1000).playOn(findViewById(R.id.hint_new_password));

                YoYo.with(Techniques.Tada).duration(1000).playOn(findViewById(R.id.hint_confirm_password));
            } else {

                // Reached only when every check above passed; the confirmation value is not sent,
                // only the old and new passwords.
                final ChangePasswordRequest request = new ChangePasswordRequest();
                request.setOldPassword(oldPasswordInput.getText().toString());
                request.setNewPassword(newPasswordInput.getText().toString());

                showProgressDialog();
                PulseApplication.getInstance().getApiService().changePassword(request).enqueue(new Callback<UserSession>() {
                    @Override
                    public void onFailure(Call<UserSession> call, Throwable t) {
                        dismissProgressDialog();
                        // A network or conversion failure prints the trace and shows a generic
                        // error, leaving the inputs as they are for another try.
                        t.printStackTrace();
                        showAlertDialog(getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                        dismissProgressDialog();

                        // Both a 2xx status and a non-null body are needed; any other response
                        // just closes the progress dialog and shows nothing.
                        if (response.isSuccessful() && response.body() != null) {
                            new SuccessDialog(UpdatePasswordActivity.this, getString(R.string.password_updated), new OnCompleteListener2() {
                                @Override
                                public void onComplete() {
                                    // finish() runs only when the success dialog reports
                                    // completion, so the user sees the confirmation before the
                                    // screen closes.
                                    finish();
                                }
                            });
                        }

                    }
                });

            }
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the info menu whose single handled action is checked in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The info action repeats the password rules text; the item is still passed on to the
        // superclass afterwards.
        if (id == R.id.action_info) {
            showAlertDialog(getResources().getString(R.string.enter_valid_password));

        }

        return super.onOptionsItemSelected(item);
    }
}
