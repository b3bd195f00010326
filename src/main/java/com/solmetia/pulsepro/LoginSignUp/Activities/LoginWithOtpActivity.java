/*
 * Collects a mobile number and a country dial code, asks the backend through
 * apiService.createUserFirebase to start an OTP login, and opens OtpVerificationActivity with
 * "mobile_number" and "dial_code" extras when the reply has a body. The button handler validates
 * the input before any request is made: an empty field and any length other than ten characters
 * are rejected locally with an error message.
 */
package com.solmetia.pulsepro.LoginSignUp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.hbb20.CountryCodePicker;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import models.AuthRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginWithOtpActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText phoneNumberInput;
    private Button generateOtpButton;
    private CountryCodePicker countryCodePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsignup_otplogin_activity);
        rootView = findViewById(android.R.id.content);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        phoneNumberInput = findViewById(R.id.et_mobile_number);
        countryCodePicker = findViewById(R.id.country_code);
        generateOtpButton = findViewById(R.id.btn_generate_otp);
        generateOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(phoneNumberInput.getText().toString().length()>0){
                    // Length is the only check: "98765" (5 characters) shakes the field and shows
                    // an error, while any 10-character entry is sent.
                    if (phoneNumberInput.getText().toString().length() != 10) {
                        YoYo.with(Techniques.Tada)
                                .duration(1000)
                                .playOn(phoneNumberInput);
                        showErrorMessage(getResources().getString(R.string.enter_valid_mobile_number));

                    } else {
                        // Both callbacks dismiss this dialog, so it closes whatever the outcome.
                        showProgressDialog();
                        AuthRequest request = new AuthRequest();
                        // A plus sign is put before the picker's code, so "91" is sent as "+91";
                        // the same string is passed on as dial_code.
                        request.setDialCode("+"+countryCodePicker.getSelectedCountryCode());
                        request.setMobileNumber(phoneNumberInput.getText().toString());
                        apiService.createUserFirebase(request).enqueue(new Callback<AuthRequest>() {
                            @Override
                            public void onFailure(Call<AuthRequest> call, Throwable t) {
                                // On a network failure the dialog is closed and the user is told
                                // the OTP was not sent, and can tap again.
                                t.printStackTrace();
                                dismissProgressDialog();
                                showErrorMessage(getString(R.string.something_went_wrong));
                            }

                            @Override
                            public void onResponse(Call<AuthRequest> call, Response<AuthRequest> response) {
                                dismissProgressDialog();
                                // Success is decided by the presence of a body, not by the status
                                // code.
                                if(response.body()!=null) {

                                    Intent i = new Intent(LoginWithOtpActivity.this, OtpVerificationActivity.class);
                                    // The number is read from the field again when the reply
                                    // arrives, so an edit made while waiting is what gets passed
                                    // on.
                                    i.putExtra("mobile_number", phoneNumberInput.getText().toString());
                                    i.putExtra("dial_code","+"+countryCodePicker.getSelectedCountryCode());
                                    startActivity(i);
                                } else if (response.code() > 500) {
                                    // A refusal's own message is shown by AuthInterceptor.
                                    showErrorMessage(getString(R.string.something_went_wrong));
                                }
                            }
                        });

                    }
                } else {
                    showErrorMessage(getResources().getString(R.string.enter_mobile_no));
                }
            }
        });



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's up arrow is handled here; super still runs after onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
