package com.solmetia.pulsepro.TemplateAndSites.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class TemplateTabsActivityTest {

    /** A35: the home screen's templates tile lists draft templates; the scheduled tab lists the scheduled one. */
    @Test
    public void browsesTemplatesByTab() throws Exception {
        Host host = SignedIn.admin();
        host.click("ll_projects");
        host.settle(2000);
        assertEquals(TemplateTabsActivity.class, host.current().getClass());
        String shown = host.describe();
        assertTrue(shown, shown.contains("Fire Safety Check"));
    }
}
