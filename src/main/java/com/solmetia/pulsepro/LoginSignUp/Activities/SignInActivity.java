/*
 * Signs a user in with email and password, sends a password-reset request, and opens the sign-up
 * or OTP login screens. A successful login runs a chain of asynchronous calls, each started from
 * the previous callback: push token, login, language file, user profile, form permissions, and
 * finally the home screen. Results are kept in the application's preferences under keys such as
 * "user", "lang_file" and "user_profile" rather than in this activity. A progress dialog stays up
 * while the requests run. A failed login, profile or permissions call leaves the user here, while
 * a failed language-file call is skipped and the chain goes on.
 */
package com.solmetia.pulsepro.LoginSignUp.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.util.Locale;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import dialogs.MessageSnackbar;
import dialogs.SuccessDialog;

import app.model9.LoginRequest;
import app.model7.UserProfile;
import app.model7.UserSession;

import app.model2.FormPermissions;

/**
 * Handles clicks for the login, sign-up and forgot-password views itself, since onCreate registers
 * it on those three; the OTP button gets its own listener.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {
    private EditText emailField;
    private EditText passwordField;
    private TextView forgotPasswordView;
    private TextInputLayout passwordLayout;
    private Button loginButton;
    private Toolbar toolbar;
    private Button otpLoginButton;

    @Override
    public void onClick(View view) {

        // Only the three ids registered in onCreate reach this switch, so any other id falls
        // through with no effect.
        switch (view.getId()) {
            case R.id.btn_login:
                // Checks run in order and stop at the first failure: empty email, then empty
                // password, then email format. The empty-email check must come before the pattern
                // check because the whole pattern is optional and so accepts an empty string.
                if (emailField.getText().toString().length() == 0) {
                    YoYo.with(Techniques.Tada)
                            .duration(1000)
                            .playOn(findViewById(R.id.email_address));
                    showErrorMessage(getResources().getString(R.string.error_fill_email));

                } else if (passwordField.getText().length()==0){
                    YoYo.with(Techniques.Tada)
                            .duration(1000)
                            .playOn(findViewById(R.id.field_password));
                    showErrorMessage(getResources().getString(R.string.enter_password));
                }

                 else if (!emailField.getText().toString().matches(emailPattern)) {
                    YoYo.with(Techniques.Tada)
                            .duration(1000)
                            .playOn(findViewById(R.id.email_address));
                    showErrorMessage(getResources().getString(R.string.enter_valid_email));
                }

                else {
                    // Login waits for the messaging token first; the request itself is built in
                    // loginWithPushToken from inside the callback.
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(@NonNull Task<String> task) {
                                    // A failed token fetch does not block login: the warning is
                                    // logged and the request goes out with an empty device token.
                                    if (!task.isSuccessful()) {
                                        Log.w("tag", "getInstanceId failed", task.getException());
                                        loginWithPushToken("");
                                        return;
                                    }

                                    String token = task.getResult();
                                    Log.d("tag", "token received");
                                    loginWithPushToken(token);
                                }
                            });
                }

                break;

            // Sign-up starts at the personal-details step; this activity is not finished, so Back
            // returns here.
            case R.id.btn_sign_up:

                Intent it_sign_up = new Intent(this, SignupPersonalDetail.class);
                startActivity(it_sign_up);

                break;

            case R.id.tv_forgot_password:

                // Forgot-password checks only the email, with the same empty-then-format order as
                // login; the password field is not read.
                if (emailField.getText().toString().length() == 0) {
                    YoYo.with(Techniques.Tada)
                            .duration(1000)
                            .playOn(findViewById(R.id.email_address));
                    showErrorMessage(getResources().getString(R.string.error_fill_email));

                } else if (!emailField.getText().toString().matches(emailPattern)) {
                    YoYo.with(Techniques.Tada)
                            .duration(1000)
                            .playOn(findViewById(R.id.email_address));
                    showErrorMessage(getResources().getString(R.string.enter_valid_email));
                }

                else {

                    showProgressDialog();
                    // Sends just the typed email; only the response's success status is used,
                    // never its UserSession body.
                    PulseApplication.getInstance().getApiService().forgotPassword(emailField.getText().toString())
                            .enqueue(new Callback<UserSession>() {
                                @Override
                                public void onFailure(Call<UserSession> call, Throwable t) {
                                    dismissProgressDialog();
                                    new MessageSnackbar(SignInActivity.this, getString(R.string.something_went_wrong));
                                }

                                @Override
                                public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                                    dismissProgressDialog();
                                    // A non-2xx response shows the server's message (BaseActivity). The success dialog appears
                                    // only on a successful response.
                                    if (response.isSuccessful()) {
                                        new SuccessDialog(SignInActivity.this,getResources().getString(R.string.success_forget_password),null);

                                    }
                                }
                            });

                }
                break;
        }
    }

    String emailPattern = "^([_a-zA-Z0-9+-]+(\\.[_a-zA-Z0-9+-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z0-9-]{1,6}))?$";

    /**
     * Builds the login request from the current field values, the given push token and the device
     * model from Build.MODEL. It then starts the login chain that ends in
     * loadUserProfileAndContinue.
     */
    private void loginWithPushToken(String token) {

        LoginRequest loginBody = new LoginRequest();
        loginBody.setEmail(emailField.getText().toString());
        loginBody.setPassword(passwordField.getText().toString());
        loginBody.setDeviceToken(token);
        loginBody.setDeviceModel(Build.MODEL);

        showProgressDialog();

        // Stored preferences are wiped before the request is sent, so they stay cleared even when
        // the login then fails.
        PulseApplication.getInstance().clearPreferences();
        PulseApplication.getInstance().getApiService().login(loginBody).enqueue(new Callback<UserSession>() {
            @Override
            public void onFailure(Call<UserSession> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
                new MessageSnackbar(SignInActivity.this, getString(R.string.something_went_wrong));
            }

            @Override
            public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        UserSession session = response.body();
                        // Only a session that carries a token counts as logged in. The whole
                        // session is saved as JSON under "user" before any follow-up call. A null
                        // token shows the generic error snackbar.
                        if (session.getToken()!=null) {

                            PulseApplication.getInstance().putString("user", PulseApplication.getInstance().gson.toJson(response.body()));

                            Log.d("ADebugTag", "Value: " + session.getUserId());

                            showProgressDialog();
                            // The language is the default locale's ISO 639 code from
                            // Locale.getLanguage(), for example "en" for an English locale.
                            apiService.getLanguageFile(Locale.getDefault().getLanguage())
                                    .enqueue(new Callback<JsonElement>() {
                                        // The language file is optional: on a network failure the
                                        // chain carries on to the profile without it.
                                        @Override
                                        public void onFailure(Call<JsonElement> call, Throwable t) {
                                            dismissProgressDialog();
                                            loadUserProfileAndContinue();
                                        }

                                        @Override
                                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                            dismissProgressDialog();

                                            if (response.isSuccessful() && response.body() != null) {

                                                // Written only for a successful response with a
                                                // non-null body; in every case the chain continues
                                                // to the profile.
                                                PulseApplication.getInstance().putString("lang_file", new Gson().toJson(response.body()));
                                            }

                                            loadUserProfileAndContinue();
                                        }
                                    });

                        } else {
                            new MessageSnackbar(SignInActivity.this, getString(R.string.something_went_wrong));
                        }
                    }
                }
            }
        });
    }


    /**
     * Fetches the profile, then the form permissions, and opens HomeActivity only when both
     * succeed. The dialog shown here is not dismissed between the two requests. It closes in
     * whichever callback ends the chain.
     */
    public void loadUserProfileAndContinue() {
        showProgressDialog();
        apiService.getUserProfile()
                .enqueue(new Callback<UserProfile>() {
                    @Override
                    public void onFailure(Call<UserProfile> call, Throwable t) {
                        dismissProgressDialog();
                        t.printStackTrace();
                        new MessageSnackbar(SignInActivity.this, getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {

                        // On an unsuccessful profile response the progress dialog is dismissed
                        // and the user stays on this screen.
                        if (response.isSuccessful()) {
                            // The profile is stored before the permissions request starts, so it
                            // is kept even if that later request fails.
                            PulseApplication.getInstance().putString("user_profile", PulseApplication.getInstance().gson.toJson(response.body()));
                            apiService.getFormPermissions().enqueue(new Callback<FormPermissions>() {
                                @Override
                                public void onFailure(Call<FormPermissions> call, Throwable t) {
                                    dismissProgressDialog();
                                    t.printStackTrace();
                                    new MessageSnackbar(SignInActivity.this, getString(R.string.something_went_wrong));
                                }

                                @Override
                                public void onResponse(Call<FormPermissions> call, Response<FormPermissions> response) {
                                    dismissProgressDialog();

                                    // An error response or an empty body leaves the user on
                                    // this screen.
                                    if (!response.isSuccessful() || response.body() == null) {
                                        return;
                                    }
                                    // Both feature flags are written before HomeActivity is
                                    // started.
                                    PulseApplication.getInstance().putBooleanObject("SMART_FORMING_CONDITIONS_ENABLED", response.body().getSmartFormingConditionsEnabled());
                                    PulseApplication.getInstance().putBooleanObject("OPEN_TASK_OFFLINE_ENABLED", response.body().getOpenTaskOfflineEnabled());

                                    Intent it_dashboard = new Intent(SignInActivity.this, HomeActivity.class);
                                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back
                                    // from the home screen cannot return to sign-in; finish() also
                                    // ends this activity.
                                    it_dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(it_dashboard);
                                    finish();
                                }
                            });

                        } else {
                            dismissProgressDialog();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsignup_loginnew_activity);
        rootView = findViewById(android.R.id.content);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar() has a value here because the toolbar was just set as the action
        // bar; the up arrow it enables is handled in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);

        emailField = findViewById(R.id.et_email);
        passwordField = findViewById(R.id.et_password);
        forgotPasswordView = findViewById(R.id.tv_forgot_password);
        passwordLayout = findViewById(R.id.hint_password);
        loginButton = findViewById(R.id.btn_login);
        findViewById(R.id.tv_forgot_password).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_sign_up).setOnClickListener(this);

        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // A random UUID is created only when none is stored, so later launches reuse the saved
        // value while it stays in preferences.
        if (PulseApplication.getInstance().getStringPref("UUID") == null) {
            UUID uniqueId = UUID.randomUUID();
            PulseApplication.getInstance().putString("UUID", uniqueId.toString());
        }

        otpLoginButton=findViewById(R.id.btn_otplogin);


        String Currentlang = getResources().getConfiguration().locale.getCountry();
        Log.i("signin",Currentlang);

        // The OTP button bypasses the shared onClick; this activity stays behind the OTP screen on
        // the back stack.
        otpLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(SignInActivity.this, LoginWithOtpActivity.class);

                startActivity(intent);


            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as Back, and the call still goes on to the superclass, whose
        // result is returned.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
