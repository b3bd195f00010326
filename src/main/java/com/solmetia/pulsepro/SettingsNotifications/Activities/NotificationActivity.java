package com.solmetia.pulsepro.SettingsNotifications.Activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import java.util.ArrayList;

import app.notifications.NotificationAdapter;
import notificationmodel.Notification;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the signed-in user's notifications; a tap opens the screen for the notification's type.
 */
public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        setTitle(R.string.notifications);

        showProgressDialog();
        apiService.getAllNotificationsLoginUser().enqueue(new Callback<ArrayList<Notification>>() {
            @Override
            public void onResponse(Call<ArrayList<Notification>> call, Response<ArrayList<Notification>> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    recyclerView.setAdapter(new NotificationAdapter(NotificationActivity.this, response.body()));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Notification>> call, Throwable t) {
                dismissProgressDialog();
                showErrorMessage(getString(R.string.something_went_wrong));
            }
        });
    }
}
