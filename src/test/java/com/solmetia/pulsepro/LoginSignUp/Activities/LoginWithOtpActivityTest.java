package com.solmetia.pulsepro.LoginSignUp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginWithOtpActivityTest {

    /**
     * A5, A6: the number is checked and registered for a code, and the verification screen opens with it. Firebase's
     * phone verification is not rebuilt: its stand-in refuses every code, so the session exchange is never reached.
     */
    @Test
    public void mobileNumberGetsACodeRequestAndTheStandInRefusesTheCode() throws Exception {
        Host host = Host.launch();
        host.click("btn_login");
        host.settle(300);
        host.click("btn_otplogin");
        host.settle(300);
        host.click("btn_generate_otp");
        host.settle(300);
        assertTrue(host.describe().contains(host.current().getString(R.string.enter_mobile_no)));
        host.type("et_mobile_number", "55501");
        host.click("btn_generate_otp");
        host.settle(300);
        assertTrue(host.describe().contains(host.current().getString(R.string.enter_valid_mobile_number)));
        assertTrue(StubServer.start().store.where("otp_requests", "mobile_number", "5550100123").isEmpty());

        host.type("et_mobile_number", "5550100123");
        host.click("btn_generate_otp");
        host.settle(1500);
        assertEquals(OtpVerificationActivity.class, host.current().getClass());
        String dialCode = StubServer.start().store.where("otp_requests", "mobile_number", "5550100123").get(0).get("dial_code").getAsString();
        assertEquals(dialCode + "5550100123", ((TextView) host.view("tv_mob_no")).getText().toString());

        host.type("et_otp", "123456");
        host.click("btn_login");
        assertTrue(host.shows("Invalid Verification Code."));
        assertEquals(OtpVerificationActivity.class, host.current().getClass());
        assertNull(PulseApplication.getInstance().getSession());
        assertFalse(dialCode.isEmpty());
    }
}
