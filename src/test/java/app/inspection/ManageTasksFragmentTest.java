package app.inspection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solmetia.pulsepro.SignIn;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ManageTasksFragmentTest {

    @Test
    public void adminManagesTasks() throws Exception {
        Host host = SignIn.admin();
        System.out.println(host.describe());
        host.click("ll_manage");
        host.settle(3000);
        System.out.println(host.describe());
    }
}
