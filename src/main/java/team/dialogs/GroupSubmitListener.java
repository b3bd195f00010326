/*
 * Checks the group name typed in AddGroupDialog and sends it through the application's API
 * service; the reply goes to GroupSaveCallback, which reaches the dialog, activity and listener
 * through this object's fields.
 */
package team.dialogs;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;

import app.listener.OnCompleteListener2;

import app.model8.GroupRequest;

class GroupSubmitListener implements View.OnClickListener {
    final AddGroupDialog dialog;
    final BaseActivity activity;
    final OnCompleteListener2 listener;

    GroupSubmitListener(AddGroupDialog addGroupDialog, BaseActivity activity, OnCompleteListener2 listener) {
        dialog = addGroupDialog;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        String name = dialog.groupNameInput.getText().toString();
        // Only a zero-length name is refused; a name made of spaces is sent as typed.
        if (name.length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.please_enter_group_name));
            // A null button handler just closes the alert, leaving the input dialog open for
            // correction.
            builder.setPositiveButton(activity.getString(R.string.ok), null);
            builder.create().show();

        } else {
            GroupRequest groupRequest = new GroupRequest();
            groupRequest.setGroupName(dialog.groupNameInput.getText().toString());
            PulseApplication.getInstance().getApiService().addGroup(groupRequest).enqueue(new GroupSaveCallback(this));
        }
    }
}
