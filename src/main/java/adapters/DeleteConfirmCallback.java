/*
 * Runs once the user answers the delete dialog. Confirming shows a progress dialog and sends the
 * form's delete request, and DeleteResponseCallback handles the result. Cancelling changes
 * nothing.
 */
package adapters;

import dialogs.ConfirmDialog;

class DeleteConfirmCallback implements ConfirmDialog.ConfirmListener {
    final DeleteClickListener clickListener;

    DeleteConfirmCallback(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onConfirm() {
        clickListener.adapter.activity.showProgressDialog();
        // enqueue is asynchronous, so the progress dialog stays up until DeleteResponseCallback
        // closes it in either outcome.
        clickListener.adapter.activity.apiService.deleteForm(clickListener.inspectionForm.getFormId()).enqueue(new DeleteResponseCallback(this));
    }

    @Override
    public void onCancel() {

    }
}
