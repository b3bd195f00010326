/*
 * Forwards a completion signal from the template success dialog to the listener given to
 * TemplateUploadDialog, reaching it through the callback's click listener.
 */
package app.dialog;

import app.listener.OnCompleteListener2;

class TemplateUploadDoneListener implements OnCompleteListener2 {
    final TemplateUploadCallback callback;

    TemplateUploadDoneListener(TemplateUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        callback.clickListener.listener.onComplete();
    }
}
