/*
 * Handles the delete request's result. It reaches the adapter, activity and form through the
 * confirm callback and click listener it holds. Both outcomes close the progress dialog first, and
 * only a successful response changes the list.
 */
package adapters;

import com.solmetia.pulsepro.R;

import app.model4.FormListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DeleteResponseCallback implements Callback<FormListResponse> {
    final DeleteConfirmCallback confirmCallback;

    DeleteResponseCallback(DeleteConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }


    @Override
    public void onFailure(Call<FormListResponse> call, Throwable t) {
        // A transport failure gets no HTTP response at all. It closes the dialog and shows the
        // generic error.
        confirmCallback.clickListener.adapter.activity.dismissProgressDialog();
        confirmCallback.clickListener.adapter.activity.showErrorMessage(confirmCallback.clickListener.adapter.activity.getString(R.string.something_went_wrong));
    }

    @Override
    public void onResponse(Call<FormListResponse> call, Response<FormListResponse> response) {
        confirmCallback.clickListener.adapter.activity.dismissProgressDialog();
        // A non-2xx status leaves both lists untouched and shows nothing here. The response body
        // is never read.
        if (response.isSuccessful()) {
            confirmCallback.clickListener.adapter.activity.showSuccessMessage(confirmCallback.clickListener.adapter.activity.getString(R.string.form_deleted_successfully));
            // The form is removed from both lists because a filter may have made them separate
            // objects. When they are the same list, the second remove finds nothing.
            confirmCallback.clickListener.adapter.getAllTemplates().remove(confirmCallback.clickListener.inspectionForm);
            confirmCallback.clickListener.adapter.getVisibleTemplates().remove(confirmCallback.clickListener.inspectionForm);
            confirmCallback.clickListener.adapter.notifyDataSetChanged();
        }

    }
}
