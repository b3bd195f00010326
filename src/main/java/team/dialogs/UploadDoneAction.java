/*
 * Passes the success dialog's completion on to the listener given to UploadCsvDialog, by way of
 * UploadCallback and UploadClickListener.
 */
package team.dialogs;

import app.listener.OnCompleteListener2;

class UploadDoneAction implements OnCompleteListener2 {
    final UploadCallback callback;

    UploadDoneAction(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        callback.clickListener.listener.onComplete();
    }
}
