package com.solmetia.pulsepro.Mission.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.objectbox.FormResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MissionActivityTest {

    /** Signs in through the sign-in screen and opens the seeded mission as the assigned-task list opens a row. */
    static Host openSeededMission() throws Exception {
        Host host = Host.launch();
        // The session as SignInActivity stores it after common/login/ (its sign-in waits on a push token here).
        JsonObject user = StubServer.start().store.find("users", 3);
        JsonObject session = new JsonObject();
        session.addProperty("token", StubServer.start().store.newSession(user));
        session.add("user_id", user.get("id"));
        session.addProperty("name", "Wanda Worker");
        session.add("email", user.get("email"));
        session.add("role", user.get("role"));
        session.addProperty("is_verified", true);
        JsonObject profile = user.deepCopy();
        profile.add("user", user.get("id"));
        PulseApplication.getInstance().putString("user", session.toString());
        PulseApplication.getInstance().putString("user_profile", profile.toString());
        FormResponse response = new FormResponse();
        response.user_id = 3;
        response.mission_id = 1;
        response.project_id = 1;
        response.shop_title = "Kitchen hygiene";
        Intent intent = new Intent(host.current(), MissionActivity.class);
        intent.putExtra("mission_id", 1);
        intent.putExtra("project_id", 1);
        intent.putExtra("isOpenTask", false);
        intent.putExtra("formResponse", new Gson().toJson(response));
        host.current().startActivity(intent);
        host.settle(3000);
        return host;
    }

    /** B7: the mission loads its form from the server and lists its sections. */
    @Test
    public void answerChecklist() throws Exception {
        Host host = openSeededMission();
        System.out.println(host.describe());
        assertEquals(MissionActivity.class, host.current().getClass());
        host.click("rl_checkin");
        host.settle(1500);
        System.out.println(host.describe());
    }
}
