/*
 * Starts deleting one template row. A click opens a confirmation dialog, and the
 * DeleteConfirmCallback passed to it reaches back through this listener for the adapter, its
 * activity and the form to delete.
 */
package adapters;

import android.view.View;

import app.model4.InspectionForm;

import com.solmetia.pulsepro.R;

import dialogs.ConfirmDialog;

class DeleteClickListener implements View.OnClickListener {
    /**
     * The form this row showed when it was bound. The delete request and the later list removal
     * both use this object.
     */
    final InspectionForm inspectionForm;
    final ProjectTemplateAdapter adapter;

    DeleteClickListener(ProjectTemplateAdapter adapter, InspectionForm inspectionForm) {
        this.adapter = adapter;
        this.inspectionForm = inspectionForm;
    }

    @Override
    public void onClick(View view) {
        // Title and message come from string resources. The dialog's answer goes to
        // DeleteConfirmCallback, which holds this listener.
        new ConfirmDialog(adapter.activity, adapter.activity.getString(R.string.delete), adapter.activity.getString(R.string.are_you_sure_you_want_to_delete), 2131231438, new DeleteConfirmCallback(this));
    }
}
