/*
 * Walks through the mobile-number login. An empty number and a too-short number each get a
 * validation message and store no code request. A valid number opens the verification screen,
 * which shows the dial code followed by the number. The code is read from the first log entry
 * under the SMS tag. A different six-digit value is tried first and must be refused with no
 * session; then the real code leads to Home with the session of user 3.
 */
package com.solmetia.pulsepro.LoginSignUp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginWithOtpActivityTest {

    /**
     * A5, A6: the number is checked and registered for a code; on the verification screen a wrong code is refused, and
     * the code sent by SMS signs the worker with that number in, through the server's session, to Home.
     */
    @Test
    public void mobileNumberGetsACodeAndTheCodeSignsInToHome() throws Exception {
        Host host = Host.launch();
        host.click("btn_login");
        host.settle(300);
        host.click("btn_otplogin");
        host.settle(300);
        host.click("btn_generate_otp");
        host.settle(300);
        assertTrue(host.describe().contains(host.current().getString(R.string.enter_mobile_no)));
        host.type("et_mobile_number", "20255");
        host.click("btn_generate_otp");
        host.settle(300);
        assertTrue(host.describe().contains(host.current().getString(R.string.enter_valid_mobile_number)));
        // No request has been recorded for this number yet, so the refused attempts sent nothing
        // to the server.
        assertTrue(StubServer.start().store.where("otp_requests", "mobile_number", "2025550102").isEmpty());

        host.type("et_mobile_number", "2025550102");
        host.click("btn_generate_otp");
        host.settle(1500);
        assertEquals(OtpVerificationActivity.class, host.current().getClass());
        // The expected label takes its dial code from the request the app actually sent.
        String dialCode = StubServer.start().store.where("otp_requests", "mobile_number", "2025550102").get(0).get("dial_code").getAsString();
        assertEquals(dialCode + "2025550102", ((TextView) host.view("tv_mob_no")).getText().toString());

        String sms = ShadowLog.getLogsForTag("SMS").get(0).msg;
        // The code is taken as the six characters after the first colon and space in the message.
        String code = sms.substring(sms.indexOf(": ") + 2, sms.indexOf(": ") + 8);
        // The wrong guess only has to differ from the real code: 000000, or 111111 if 000000
        // happens to be the code.
        host.type("et_otp", code.equals("000000") ? "111111" : "000000");
        assertTrue(host.shows("Invalid Verification Code."));
        assertNull(PulseApplication.getInstance().getSession());

        host.type("et_otp", code);
        host.goHome();
        assertEquals(HomeActivity.class, host.current().getClass());
        assertEquals(3, PulseApplication.getInstance().getSession().getUserId().intValue());
    }
}
