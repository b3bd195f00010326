/*
 * Forwards a completion signal from the upload success dialog to the listener given to
 * CsvUploadDialog, reaching it through the callback's click listener.
 */
package app.dialog;

import app.listener.OnCompleteListener2;

class CsvUploadDoneListener implements OnCompleteListener2 {
    final CsvUploadCallback callback;

    CsvUploadDoneListener(CsvUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        callback.clickListener.listener.onComplete();
    }
}
