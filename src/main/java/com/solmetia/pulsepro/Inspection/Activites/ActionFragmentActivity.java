package com.solmetia.pulsepro.Inspection.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.R;

import app.common.BaseModel;
import app.dialogs.ReassigneeDialog;
import app.inspection.ActionFragment;
import app.model3.ActionItem;
import data.Location;
import app.model5.ActionRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts ActionFragment for the action in the "action_id" extra. The fragment shows and hides the
 * menu items from the loaded action; the camera and upload items start the fragment's pickers
 * (request 1 and 0), and the assign item reassigns the action.
 */
public class ActionFragmentActivity extends BaseActivity {
    public Toolbar toolbar;
    public ActionItem actionItem;
    public Location location;
    public MenuItem addItem;
    public MenuItem commentItem;
    public MenuItem cameraItem;
    public MenuItem saveItem;
    public MenuItem uploadItem;
    private ActionFragment actionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.NoTitleAppThemeSaas);
        setContentView(R.layout.inspection_inspectionfragment_activity);
        rootView = findViewById(android.R.id.content);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Hidden until the fragment has loaded the action.
        addItem = menu.add(Menu.NONE, R.id.action_assign, Menu.NONE, R.string.assign).setVisible(false);
        commentItem = menu.add(Menu.NONE, R.id.action_comment, Menu.NONE, R.string.add).setVisible(false);
        cameraItem = menu.add(Menu.NONE, R.id.action_camera, Menu.NONE, R.string.camera).setVisible(false);
        uploadItem = menu.add(Menu.NONE, R.id.action_upload, Menu.NONE, R.string.upload).setIcon(R.drawable.sharp_cloud_upload_24).setVisible(false);
        saveItem = menu.add(Menu.NONE, R.id.action_save, Menu.NONE, R.string.save).setVisible(false);
        // The fragment sets these items from the loaded action, so it starts once they exist.
        if (actionFragment == null) {
            actionFragment = ActionFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_home, actionFragment).commit();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_camera) {
            Intent i = new Intent(this, CameraActivity.class);
            i.putExtra("comment", false);
            actionFragment.startActivityForResult(i, 1);
        } else if (item.getItemId() == R.id.action_upload) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("*/*");
            actionFragment.startActivityForResult(i, 0);
        } else if (item.getItemId() == R.id.action_assign) {
            final ActionRequest request = new ActionRequest();
            new ReassigneeDialog(this, request, apiService, actionItem, getIntent().getIntExtra("action_id", 0), new ReassigneeDialog.OnReassignListener() {
                @Override
                public void onReassigned(String name) {
                    updateAction(request);
                }
            });
        } else if (item.getItemId() == R.id.action_comment) {
            findViewById(R.id.text_content).requestFocus();
        } else if (item.getItemId() == R.id.action_save) {
            actionFragment.postTextComment();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the change for the current action and reloads the action when it succeeds.
     */
    public void updateAction(ActionRequest request) {
        showProgressDialog();
        apiService.takeAction(getIntent().getIntExtra("action_id", 0), request).enqueue(new Callback<BaseModel>() {
            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    actionFragment.setupViews();
                }
            }
        });
    }
}
