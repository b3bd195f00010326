/*
 * Runs the first sign-up screen: it collects first name, last name, email and password, checks
 * them in a fixed order and registers the user with the API. The continue listener stops at the
 * first failing field, shakes it and shows an error, and sends the request only when every check
 * passes. A successful registration that returns a user id stores the session JSON under "user"
 * and sets "sign_up_with_app". fetchProfileAndNavigate then loads and stores the profile and, once
 * the verification snackbar is dismissed, replaces the task with the business-details screen.
 */
package com.solmetia.pulsepro.LoginSignUp.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.util.UUID;

import app.model7.SignUpRequest;
import app.model7.UserProfile;
import app.model7.UserSession;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * This class represents first sign up screen.
 */
public class SignupPersonalDetail extends BaseActivity {
    private Toolbar toolbar;
    private EditText firstNameInput, lastNameInput, mobileInput, emailInput, passwordInput;
    private TextView signInLink, privacyLink, termsLink;
    private Button continueButton;
    /**
     * Rebuilt on each valid continue tap, so only the latest request object is kept.
     */
    SignUpRequest   signUpRequest;
    String emailPattern = "^([_a-zA-Z0-9+-]+(\\.[_a-zA-Z0-9+-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z0-9-]{1,6}))?$";
    /**
     * Requires at least 8 characters drawn only from letters, digits and @#$%^&+=!*, including at
     * least one lowercase letter, one uppercase letter, one digit and one of those symbols.
     * "Abcdef1!" matches; "abcdef1!" fails for lack of an uppercase letter; "Abcdef1?" fails
     * because ? is not in the allowed set.
     */
    String passwordPattern = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@#$%^&+=!*])[A-Za-z\\d@#$%^&+=!*]{8,}$";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loginsignup_signup_step1);

        // Points the inherited rootView at this screen's content root right after the layout is
        // set.
        rootView = findViewById(android.R.id.content);

        toolbar = findViewById(R.id.toolbar);
        // The title is blanked so the toolbar shows only the up arrow enabled below; tapping it
        // reaches onOptionsItemSelected as android.R.id.home.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        firstNameInput = findViewById(R.id.et_first_name);
        lastNameInput = findViewById(R.id.et_last_name);
        mobileInput = findViewById(R.id.et_mobile_no);
        emailInput = findViewById(R.id.et_email);
        passwordInput = findViewById(R.id.et_password);

        signInLink = findViewById(R.id.tv_signin);
        signInLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens sign-in on top of this screen without finishing it, so back returns here.
                Intent intent = new Intent(SignupPersonalDetail.this, SignInActivity.class);
                startActivity(intent);
            }
        });

        continueButton = findViewById(R.id.btn_continue);

        // A new random value is created only when the lookup returns null; after that the stored
        // UUID is reused. The splash screen makes the same check, so whichever screen runs first
        // creates it.
        if (PulseApplication.getInstance().getStringPref("UUID") == null) {
            PulseApplication.getInstance().putString("UUID", UUID.randomUUID().toString());
        }
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure, so each tap animates one
                // field and shows one message.
                if (firstNameInput.getText().toString().length() == 0) {
                    YoYo.with(Techniques.Tada).duration(1000).playOn(firstNameInput);
                    showErrorMessage(getResources().getString(R.string.error_fill_first_name));
                }else if (lastNameInput.getText().toString().length() == 0) {
                    YoYo.with(Techniques.Tada).duration(1000).playOn(lastNameInput);
                    showErrorMessage(getResources().getString(R.string.error_fill_last_name));
                } else if (emailInput.getText().toString().length() == 0) {
                    YoYo.with(Techniques.Tada).duration(1000).playOn(emailInput);
                    showErrorMessage(getResources().getString(R.string.error_fill_email));
                } else if (!emailInput.getText().toString().matches(emailPattern)) {
                    YoYo.with(Techniques.Tada).duration(1000).playOn(emailInput);
                    showErrorMessage(getResources().getString(R.string.enter_valid_email));
                } else if (passwordInput.getText().toString().length() == 0) {
                    YoYo.with(Techniques.Tada).duration(1000).playOn(passwordInput);
                    showErrorMessage(getResources().getString(R.string.error_fill_password));
                } else if (!passwordInput.getText().toString().matches(passwordPattern)) {
                    YoYo.with(Techniques.Tada).duration(1000).playOn(passwordInput);
                    // The password rule message goes through showLongError rather than
                    // showErrorMessage.
                    showLongError(getResources().getString(R.string.enter_valid_password));
                }
                else {
                    // Only the four validated fields are copied into the request.
                    signUpRequest = new SignUpRequest();
                    signUpRequest.setFirstName(firstNameInput.getText().toString());
                    signUpRequest.setLastName(lastNameInput.getText().toString());
                    signUpRequest.setEmail(emailInput.getText().toString());
                    signUpRequest.setPassword(passwordInput.getText().toString());

                    // The dialog opened here is closed first in both callbacks.
                    showProgressDialog();
                    apiService.registerFirstStep(signUpRequest).enqueue(new Callback<UserSession>() {
                        @Override
                        public void onFailure(Call<UserSession> call, Throwable t) {
                            dismissProgressDialog();
                            t.printStackTrace();
                            showErrorMessage(getString(R.string.something_went_wrong));
                        }

                        @Override
                        public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                            dismissProgressDialog();
                            // If the status is not successful, or the body carries no user id, the
                            // dialog closes and nothing else happens, so the user stays on this
                            // screen.
                            if (response.isSuccessful()) {
                                if (response.body().getUserId() != null) {
                                    PulseApplication.getInstance().putBoolean("sign_up_with_app",true);
                                    // The whole session is kept as Gson JSON under "user"; the
                                    // profile call starts only after it is written.
                                    PulseApplication.getInstance().putString("user", PulseApplication.getInstance().gson.toJson(response.body()));
                                    fetchProfileAndNavigate();
                                }
                            }
                        }
                    });

                }

            }
        });

        // Terms and Privacy link click events
        termsLink = findViewById(R.id.tv_terms_condition);
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page in whichever app handles a view intent for that address;
                // the privacy link below works the same way.
                Intent Get_Version_Code = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-vendor.example/companies-terms-of-service/"));
                startActivity(Get_Version_Code);
            }
        });

        privacyLink = findViewById(R.id.tv_privacy_policy);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Get_Version_Code = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-vendor.example/privacy-policy/"));
                startActivity(Get_Version_Code);
            }
        });

    }

    /**
     * Loads the profile after registration. On failure, the snackbar's Retry action calls this
     * method again, so each retry opens a new progress dialog and sends a new request. On success
     * the profile JSON is stored under "user_profile", and the next screen opens only once the
     * verification snackbar goes away. A non-successful response leaves the user here with no
     * message.
     */
    private void fetchProfileAndNavigate() {
        showProgressDialog();
        apiService.getUserProfile().enqueue(new Callback<UserProfile>() {
            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                showMessage(getString(R.string.something_went_wrong)).setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchProfileAndNavigate();
                    }
                });
            }

            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> responseUserProfile) {
                dismissProgressDialog();
                if (responseUserProfile.isSuccessful()) {
                    PulseApplication.getInstance().putString("user_profile", PulseApplication.getInstance().gson.toJson(responseUserProfile.body()));

                    Snackbar snackbar = showMessage(getString(R.string.email_verification_message));
                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);
                            Intent intent = new Intent(SignupPersonalDetail.this, SignupBusinessDetails.class);
                            // NEW_TASK with CLEAR_TASK removes this and any earlier screens from
                            // the task, so back from business details cannot return to them.
                            // onDismissed runs for any dismissal, including a swipe or a timeout.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow acts like back; the base handler still runs and its result is returned.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
