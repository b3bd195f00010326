/*
 * Closes the signature dialog without saving; the drawing stays in the adapter's bitmap until the
 * next open or clear replaces it.
 */
package app.checklist.fill;

import android.app.Dialog;
import android.view.View;

class SignatureCloseListener implements View.OnClickListener {
    final SignatureClickListener listener;
    final Dialog dialog;

    SignatureCloseListener(SignatureClickListener signatureClickListener, Dialog dialog) {
        this.listener = signatureClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
