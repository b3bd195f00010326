/*
 * Second sign-up step: collects a business name and an industry, registers them, and then sends
 * the user on to invite team members. The industry list loads once at start into an autocomplete
 * dropdown. The chosen item's id is kept in industryId, where 0 means nothing has been picked.
 * Submitting checks the name and industry and sends them. If the reply carries a session token,
 * the session is stored, an optional language file is fetched, then the user profile. Navigation
 * follows once a confirmation snackbar closes. The skip link goes to the same invite screen
 * without sending anything.
 */
package com.solmetia.pulsepro.LoginSignUp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.GettingStartedGuide.Activities.InviteTeamMemberActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import models.BusinessDetailsRequest;
import app.checklist.model.Industry;
import app.model7.UserProfile;
import app.model7.UserSession;

public class SignupBusinessDetails extends BaseActivity {
    private EditText businessNameField;
    private Toolbar toolbar;
    private Button signUpButton;
    private TextView skipTextView;
    /**
     * Read from the launching intent's extras; getStringExtra gives null for any extra that was
     * not supplied.
     */
    String firstName, lastName, email, password, mobileNumber;
    private AutoCompleteTextView industryField;
    /**
     * 0 means no industry is chosen, and submitBusinessDetails refuses to send while it is 0. It
     * changes only when a dropdown item is clicked, so typed text alone never sets it.
     */
    private Integer industryId = 0;
    /**
     * Holds the list from a successful load; null before that.
     */
    ArrayList<Industry> industries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsignup_signup_step2);
        rootView = findViewById(android.R.id.content);
        industryField = findViewById(R.id.auto_industry);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent it_data = getIntent();
        firstName = it_data.getStringExtra("firstName");
        lastName = it_data.getStringExtra("lastName");
        email = it_data.getStringExtra("email");
        password = it_data.getStringExtra("password");
        mobileNumber = it_data.getStringExtra("mobileNumber");

        businessNameField = findViewById(R.id.et_business_name);
        // The industry list loads once, in onCreate. If the call fails, the user is told, and
        // the dropdown has no adapter, so no industry can be picked.
        showProgressDialog();
        apiService.getIndustries()
                .enqueue(new Callback<ArrayList<Industry>>() {
                    @Override
                    public void onFailure(Call<ArrayList<Industry>> call, Throwable t) {
                        dismissProgressDialog();
                        showErrorMessage(getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onResponse(Call<ArrayList<Industry>> call, Response<ArrayList<Industry>> response) {
                        dismissProgressDialog();
                        if (response.isSuccessful()) {
                            industries = response.body();
                            // ArrayAdapter shows each Industry through its toString(); the same
                            // adapter is read back on click to turn a position into an id.
                            final ArrayAdapter<Industry> adapter = new ArrayAdapter<>(SignupBusinessDetails.this, android.R.layout.select_dialog_item, industries);
                            // AutoCompleteTextView applies a threshold of 1 for any value of 0 or
                            // less, so filtering starts after one typed character. The focus
                            // listener below opens the list as soon as the field gains focus.
                            getIndustryField().setThreshold(0);
                            getIndustryField().setAdapter(adapter);
                            getIndustryField().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        getIndustryField().showDropDown();
                                    }
                                }
                            });
                            getIndustryField().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The position indexes the adapter's current, possibly
                                    // filtered, items, so the stored id belongs to the row the
                                    // user actually tapped.
                                    setIndustryId(adapter.getItem(position).getId());
                                }
                            });
                        }
                    }
                });


        skipTextView = findViewById(R.id.tv_skip);
        // Skip leaves without submitting: the invite screen starts in a cleared task and this
        // activity is finished, so Back cannot return here.
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it_inviteMember = new Intent(SignupBusinessDetails.this, InviteTeamMemberActivity.class);
                it_inviteMember.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it_inviteMember);
                finish();
            }
        });

        signUpButton = findViewById(R.id.btn_sign_up);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClicked();
            }
        });
    }

    private void setIndustryId(Integer id) {
        this.industryId = id;
    }

    /**
     * Submit entry point; all checks and sending happen in submitBusinessDetails.
     */
    private void onSubmitClicked() {

        submitBusinessDetails();

    }

    /**
     * The request object is created up front but is only filled and sent when both checks pass.
     */
    private void submitBusinessDetails() {
        BusinessDetailsRequest requestBody = new BusinessDetailsRequest();


        // The business name is checked first, then the industry; only the first failing check is
        // shaken and reported.
        if (businessNameField.getText().toString().length() == 0) {
            YoYo.with(Techniques.Tada)
                    .duration(1000)
                    .playOn(businessNameField);
            showErrorMessage(getResources().getString(R.string.error_fill_business_name));
        }  else if (industryId == 0) {
            YoYo.with(Techniques.Tada)
                    .duration(1000)
                    .playOn(getIndustryField());
            showErrorMessage(getResources().getString(R.string.please_select_industry));
        } else {
            requestBody.setBusinessName(businessNameField.getText().toString());
            // The id is sent as text, so industry 12 goes out as "12".
            requestBody.setIndustryId(industryId.toString());
            showProgressDialog();

            PulseApplication.getInstance().getApiService().registerSecondStep(requestBody).enqueue(new Callback<UserSession>() {
                @Override
                public void onFailure(Call<UserSession> call, Throwable t) {
                    dismissProgressDialog();
                    t.printStackTrace();
                    // Shows the exception's localized message, falling back to toString() when
                    // that message is null.
                    showErrorMessage(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString());
                }

                @Override
                public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {

                        if (response.body() != null) {

                            UserSession session = response.body();
                            // An empty body or a session without a token ends the flow here, with
                            // no message and no navigation.
                            if (session.getToken()!=null) {

                                PulseApplication.getInstance().putString("user", PulseApplication.getInstance().gson.toJson(response.body()));

                                showProgressDialog();
                                // The same optional language-file step as after login: a failure
                                // or an empty body still continues to the profile.
                                apiService.getLanguageFile(Locale.getDefault().getLanguage())
                                        .enqueue(new Callback<JsonElement>() {
                                            @Override
                                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                                dismissProgressDialog();
                                                loadUserProfileAndContinue();
                                            }

                                            @Override
                                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                dismissProgressDialog();

                                                if (response.isSuccessful() && response.body() != null) {

                                                    PulseApplication.getInstance().putString("lang_file", new Gson().toJson(response.body()));
                                                }

                                                loadUserProfileAndContinue();
                                            }
                                        });
                            }
                        }
                    }
                }
            });

            }


    }

    /**
     * Loads the profile and, on success, stores it under "user_profile" and shows a saved message.
     * Navigation waits until that snackbar is dismissed. An unsuccessful response only closes the
     * dialog, leaving the user on this screen.
     */
    public void loadUserProfileAndContinue() {
        showProgressDialog();
        apiService.getUserProfile()
                .enqueue(new Callback<UserProfile>() {
                    @Override
                    public void onFailure(Call<UserProfile> call, Throwable t) {
                        dismissProgressDialog();
                        t.printStackTrace();
                        showErrorMessage(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString());
                    }

                    @Override
                    public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                        dismissProgressDialog();

                        if (response.isSuccessful()) {
                            PulseApplication.getInstance().putString("user_profile", PulseApplication.getInstance().gson.toJson(response.body()));
                            // showMessage returns the snackbar so a callback can be attached.
                            // onDismissed runs whether the snackbar times out, is swiped away or
                            // is replaced, and it then opens the invite screen in a cleared task.
                            showMessage(getString(R.string.data_saved_successfully))
                                    .addCallback(new Snackbar.Callback() {
                                        @Override
                                        public void onDismissed(Snackbar transientBottomBar, int event) {
                                            super.onDismissed(transientBottomBar, event);
                                            Intent it_invite = new Intent(SignupBusinessDetails.this, InviteTeamMemberActivity.class);
                                            it_invite.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(it_invite);
                                            finish();
                                        }
                                    });

                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as Back, then the call goes on to the superclass.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Accessor for the industry dropdown, used by the load callbacks and by validation.
     */
    private AutoCompleteTextView getIndustryField() {
        return industryField;
    }

}
