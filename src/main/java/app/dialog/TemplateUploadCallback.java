package app.dialog;

import com.solmetia.pulsepro.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import dialogs.MessageSnackbar;
import dialogs.SuccessDialog;

/**
 * Ends a template upload: hides progress, then shows success or an error message.
 */
class TemplateUploadCallback implements Callback<Object> {
    final TemplateUploadClickListener clickListener;

    TemplateUploadCallback(TemplateUploadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        clickListener.activity.dismissProgressDialog();
        // A transport failure shows the generic error message.
        new MessageSnackbar(clickListener.activity, clickListener.dialog.getContext().getString(R.string.something_went_wrong));
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        clickListener.activity.dismissProgressDialog();
        // A refusal's own message is shown by AuthInterceptor; any other unsuccessful status is
        // reported with the template-already-exists message. The upload dialog stays open.
        if (response.isSuccessful()) {
            new SuccessDialog(clickListener.dialog.activity, clickListener.dialog.getContext().getString(R.string.template_uploaded_successfully), new TemplateUploadDoneListener(this));
            clickListener.dialog.dismiss();
        } else if (response.code() > 500) {
            new MessageSnackbar(clickListener.activity, clickListener.dialog.getContext().getString(R.string.template_already_exists));
        }
    }
}
