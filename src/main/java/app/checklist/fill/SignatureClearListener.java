/*
 * Wipes the signature pad. A new blank bitmap with the background's size and config replaces the
 * adapter's shared drawing bitmap. The view is given this bitmap over the unchanged background, so
 * anything drawn before is gone.
 */
package app.checklist.fill;

import android.graphics.Bitmap;
import android.view.View;

import com.solmetia.pulsepro.Views.DrawableImageView;

class SignatureClearListener implements View.OnClickListener {
    final SignatureClickListener listener;
    final Bitmap backgroundBitmap;
    final DrawableImageView signatureView;

    SignatureClearListener(SignatureClickListener signatureClickListener, Bitmap bitmap, DrawableImageView view) {
        this.listener = signatureClickListener;
        this.backgroundBitmap = bitmap;
        this.signatureView = view;
    }

    @Override
    public void onClick(View v) {
        listener.adapter.bitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(),
                backgroundBitmap.getHeight(), backgroundBitmap.getConfig());
        signatureView.setBitmaps(listener.adapter.bitmap, backgroundBitmap);
    }
}
