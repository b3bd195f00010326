/*
 * Runs once a group has been created: it tells the original caller first, then opens
 * EditGroupActivity with the new group's id and name taken from the server response body.
 */
package team.dialogs;

import android.content.Intent;

import com.solmetia.pulsepro.Users.Activities.EditGroupActivity;

import retrofit2.Response;

import app.listener.OnCompleteListener2;

import app.model8.GroupModel;

class GroupAddedAction implements OnCompleteListener2 {
    final GroupSaveCallback callback;
    final Response<GroupModel> response;

    GroupAddedAction(GroupSaveCallback groupSaveCallback, Response<GroupModel> response) {
        callback = groupSaveCallback;
        this.response = response;
    }

    @Override
    public void onComplete() {
        callback.submitListener.listener.onComplete();
        Intent addMember = new Intent(callback.submitListener.activity, EditGroupActivity.class);
        addMember.putExtra("intGroupId", response.body().getGroupId());
        addMember.putExtra("group_name", response.body().getGroupName());
        // Request code 1 lets that activity's onActivityResult tell this return apart; the result
        // goes to the activity, not to this object.
        callback.submitListener.activity.startActivityForResult(addMember, 1);
    }
}
