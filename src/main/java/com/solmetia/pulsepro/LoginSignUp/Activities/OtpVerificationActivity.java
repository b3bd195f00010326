/*
 * Verifies the phone number it is started with through Firebase phone authentication, then trades
 * the signed-in Firebase user for a backend session and loads what the home screen needs. onCreate
 * starts verification at once; a credential comes either from Firebase directly or from a
 * six-character code typed or submitted by button, and every path meets in signInWithCredential.
 * After Firebase sign-in, backend calls run strictly one after another: session, language file,
 * profile, form permissions, then HomeActivity opens in a fresh task. verificationId and
 * resendToken are written by the Firebase callbacks and read by the input handlers.
 */
package com.solmetia.pulsepro.LoginSignUp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.model2.FormPermissions;
import dialogs.MessageSnackbar;
import models.AuthRequest;
import app.model7.UserProfile;
import app.model7.UserSession;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpVerificationActivity extends BaseActivity {

    private static final String TAG = "OtpVerificationActivity";

    private FirebaseAuth firebaseAuth;

    private TextView resendText;

    private EditText otpInput;
    private Toolbar toolbar;
    private TextView mobileNumberText;
    /**
     * Built in onCreate as dial code plus number, e.g. "+91" and "9876543210" give
     * "+919876543210"; it is shown on screen and used for both sending and resending.
     */
    private String fullPhoneNumber = "";
    /**
     * Stays null until onCodeSent fires; the text watcher and the login button both check it.
     */
    private String verificationId;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    /**
     * Stays null until onCodeSent supplies it; a resend passes whatever token is held at the
     * moment of the tap.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsignup_otpverification_activity);
        rootView = findViewById(android.R.id.content);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.fullPhoneNumber = getIntent().getStringExtra("dial_code") + getIntent().getStringExtra("mobile_number");
        mobileNumberText = findViewById(R.id.tv_mob_no);
        mobileNumberText.setText(fullPhoneNumber);
        otpInput = findViewById(R.id.et_otp);
        resendText = findViewById(R.id.tv_resend);
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendVerificationCode(fullPhoneNumber, resendToken);
            }
        });
        // Buttons
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same test as the text watcher: six characters and a code already sent.
                // Tapping before onCodeSent shows the invalid-code message even for a correct
                // code.
                if(otpInput.getText().length() == 6 && verificationId != null){
                    signInWithCode(verificationId, otpInput.getText().toString());
                }else{
                    new MessageSnackbar(OtpVerificationActivity.this, "Invalid Verification Code.");
                }
            }
        });
        // Must be set before sendVerificationCode runs at the end of onCreate, because the options
        // builder takes this instance.
        firebaseAuth = FirebaseAuth.getInstance();

        // Created before the first send because the verification options carry this object, and
        // resends reuse it.
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                Log.d(TAG, "onVerificationCompleted:" + phoneAuthCredential);
                // Firebase hands over a ready credential here, from instant verification or SMS
                // auto-retrieval, so no typed code is needed.
                signInWithCredential(phoneAuthCredential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);
                // Failures of any other type are only logged and nothing is shown to the user.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    new MessageSnackbar(OtpVerificationActivity.this, "Invalid Verification Code.");
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    new MessageSnackbar(OtpVerificationActivity.this, "We encountered an error, please try again later.");
                }
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                Log.d(TAG, "onCodeSent:" + verificationId);
                // The parameter has the same name as the field, so the outer instance is named
                // explicitly; without that the field would stay null.
                OtpVerificationActivity.this.verificationId = verificationId;
                resendToken = token;
            }

            @Override
            public void onCodeAutoRetrievalTimeOut(String verificationId) {
                Log.d(TAG, "onCodeTimeout:");
                super.onCodeAutoRetrievalTimeOut(verificationId);
            }
        };
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sign-in fires as soon as the sixth character arrives; a code typed before
                // onCodeSent is not submitted until the text changes again or the button is
                // tapped.
                if(s.length() == 6 && verificationId != null){
                    signInWithCode(verificationId, otpInput.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // nothing to do
            }
        });
        // Start sign in/sign up flow
        sendVerificationCode(fullPhoneNumber);
    }


    private void sendVerificationCode(String phoneNumber) {
        // Firebase waits up to 60 seconds for auto-retrieval, and setActivity ties the callbacks
        // to this activity's lifecycle.
        PhoneAuthProvider.verifyPhoneNumber(
                PhoneAuthOptions
                        .newBuilder(firebaseAuth)
                        .setPhoneNumber(phoneNumber)
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity(this)
                        .setCallbacks(verificationCallbacks)
                        .build()
        );
    }


    private void signInWithCode(String verificationId, String code) {
        // The credential pairs the ID from onCodeSent with the typed code; whether the code is
        // right is only known once sign-in completes.
        PhoneAuthCredential cred = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(cred);
    }


    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        // Same options as sendVerificationCode plus the token from the last onCodeSent, which asks
        // Firebase to send a new SMS to the same number.
        PhoneAuthProvider.verifyPhoneNumber(
                PhoneAuthOptions
                        .newBuilder(firebaseAuth)
                        .setPhoneNumber(phoneNumber)
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity(this)
                        .setCallbacks(verificationCallbacks)
                        .setForceResendingToken(token)
                        .build()
        );
    }


    private void signInWithCredential(PhoneAuthCredential phoneAuthCredential) {
        // Common end point of automatic, typed and button-driven verification; the listener is
        // bound to this activity.
        firebaseAuth.signInWithCredential(phoneAuthCredential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");

                            final FirebaseUser firebaseUser = task.getResult().getUser();
                            AuthRequest request = new AuthRequest();
                            // The number is the launch extra without its dial code, and the
                            // Firebase user's UID is sent as the id token.
                            request.setMobileNumber(getIntent().getStringExtra("mobile_number"));
                            request.setIdToken(firebaseUser.getUid());
                            showProgressDialog();
                            apiService.validateUserUuid(request).enqueue(new Callback<UserSession>() {
                                @Override
                                public void onFailure(Call<UserSession> call, Throwable t) {
                                    t.printStackTrace();
                                    dismissProgressDialog();
                                    new MessageSnackbar(OtpVerificationActivity.this, getString(R.string.something_went_wrong));
                                }

                                @Override
                                public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                                    dismissProgressDialog();
                                    // A failed status or an empty body only closes the dialog,
                                    // with no message from this screen.
                                    if(response.isSuccessful() && response.body() != null){
                                        if(response.body().getToken() != null){ // if session token is present
                                            // store session
                                            PulseApplication.getInstance().putString("user",PulseApplication.getInstance().gson.toJson(response.body()));
                                            Log.d("ADebugTag", "Value: " + response.body().getUserId());
                                            showProgressDialog();
                                            // The language file is optional: on a network failure
                                            // or an empty reply the flow still goes on to
                                            // fetchProfileAndGoHome.
                                            apiService.getLanguageFile(Locale.getDefault().getLanguage()).enqueue(new Callback<JsonElement>() {
                                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                                    dismissProgressDialog();
                                                    fetchProfileAndGoHome();
                                                }

                                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                    dismissProgressDialog();
                                                    if(response.isSuccessful() && response.body() != null){
                                                        // store language
                                                        PulseApplication.getInstance().putString("lang_file", new Gson().toJson(response.body()));
                                                    }
                                                    fetchProfileAndGoHome();
                                                }
                                            });
                                        } else{
                                            // A successful reply without a session token ends the
                                            // flow here with a generic message.
                                            new MessageSnackbar(OtpVerificationActivity.this, getString(R.string.something_went_wrong));
                                        }
                                    }
                                }
                            });
                        } else {
                            // Sign in failed, display a message
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            // Sign-in failures of any other type are only logged.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                new MessageSnackbar(OtpVerificationActivity.this, "Invalid Verification Code.");
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called only after the session is stored. Stores the profile, then fetches the form
     * permissions, then opens HomeActivity; a network failure at either call stops the chain with
     * a generic message and leaves the user on this screen.
     */
    public void fetchProfileAndGoHome(){

        showProgressDialog();
        apiService.getUserProfile().enqueue(new Callback<UserProfile>() {
            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                new MessageSnackbar(OtpVerificationActivity.this, getString(R.string.something_went_wrong));
            }

            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                // A failed HTTP reply closes the progress dialog; a refusal's own message is shown
                // by AuthInterceptor, any other failed status shows a generic message.
                if(response.isSuccessful()) {
                    // store user profile
                    PulseApplication.getInstance().putString("user_profile", PulseApplication.getInstance().gson.toJson(response.body()));
                    // The dialog shown at the start of this method stays up until this nested call
                    // finishes.
                    apiService.getFormPermissions().enqueue(new Callback<FormPermissions>() {
                        @Override
                        public void onFailure(Call<FormPermissions> call, Throwable t) {
                            dismissProgressDialog();
                            t.printStackTrace();
                            new MessageSnackbar(OtpVerificationActivity.this, getString(R.string.something_went_wrong));
                        }

                        @Override
                        public void onResponse(Call<FormPermissions> call, Response<FormPermissions> response) {
                            dismissProgressDialog();
                            // A 401 has already signed out and opened sign-in (AuthInterceptor).
                            if (response.code() == 401) {
                                return;
                            }
                            // The permissions are stored only when a body arrives; the home screen
                            // opens either way.
                            if(response.isSuccessful() && response.body() != null) {
                                // Each flag is stored under its own key only when the permissions
                                // body is present.
                                PulseApplication.getInstance().putBooleanObject("SMART_FORMING_CONDITIONS_ENABLED",response.body().getSmartFormingConditionsEnabled());
                                PulseApplication.getInstance().putBooleanObject("OPEN_TASK_OFFLINE_ENABLED",response.body().getOpenTaskOfflineEnabled());
                            }
                            // start home activity
                            Intent i = new Intent(OtpVerificationActivity.this, HomeActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so back from the
                            // home screen does not return to the login screens.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    });
                } else {
                    dismissProgressDialog();
                    // Only statuses above 500 show a message here; other failures close the dialog
                    // silently.
                    if (response.code() > 500) {
                        new MessageSnackbar(OtpVerificationActivity.this, getString(R.string.something_went_wrong));
                    }
                }
            }
        });

    }

}
