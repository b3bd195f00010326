package team.dialogs;

import com.solmetia.pulsepro.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import dialogs.MessageSnackbar;
import dialogs.SuccessDialog;

/**
 * Handles the upload result and always dismisses the progress dialog first.
 */
class UploadCallback implements Callback<Object> {
    final UploadClickListener clickListener;

    UploadCallback(UploadClickListener uploadClickListener) {
        clickListener = uploadClickListener;
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        clickListener.activity.dismissProgressDialog();
        // Any transport failure is reported with its actual cause.
        String message = t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString();
        new MessageSnackbar(clickListener.activity, message);
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        clickListener.activity.dismissProgressDialog();
        // A refusal's own message is shown by AuthInterceptor; a server error (above 500) shows
        // the generic error message. The dialog stays open.
        if (response.isSuccessful()) {
            new SuccessDialog(clickListener.activity, clickListener.dialog.getContext().getString(R.string.team_csv_uploaded), new UploadDoneAction(this));
            clickListener.dialog.dismiss();
        } else if (response.code() > 500) {
            new MessageSnackbar(clickListener.activity, clickListener.dialog.getContext().getString(R.string.something_went_wrong));
        }
    }
}
