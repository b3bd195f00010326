package com.solmetia.pulsepro.LoginSignUp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

/**
 * Opened by SplashActivity when there is no session: leads to sign-in and to sign-up.
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsignup_activity_welcome);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_sign_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                startActivity(new Intent(this, SignInActivity.class));
                break;
            case R.id.btn_sign_up:
                startActivity(new Intent(this, SignupPersonalDetail.class));
                break;
        }
    }
}
