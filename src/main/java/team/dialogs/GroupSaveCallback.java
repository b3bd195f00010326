/*
 * Handles the server reply to the add-group request: on success it shows a SuccessDialog carrying
 * a GroupAddedAction and closes the input dialog.
 */
package team.dialogs;

import com.solmetia.pulsepro.R;

import dialogs.SuccessDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.model8.GroupModel;

class GroupSaveCallback implements Callback<GroupModel> {
    final GroupSubmitListener submitListener;

    GroupSaveCallback(GroupSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onFailure(Call<GroupModel> call, Throwable t) {
        // Network failures are only logged; the input dialog stays open and no message is shown.
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call<GroupModel> call, Response<GroupModel> response) {
        // Unsuccessful HTTP codes fall through with no feedback.
        if (response.isSuccessful()) {
            new SuccessDialog(submitListener.activity, submitListener.dialog.getContext().getString(R.string.group_added), new GroupAddedAction(this, response));
            submitListener.dialog.dismiss();
        }
    }
}
