/*
 * Binds BarCodeActivity's camera preview, barcode overlay, overlay view and image view to a
 * layout. The constructor looks each view up by id in the source view and casts it to the field's
 * type, and unbind sets the fields back to null. A binding can be cleared only once, because the
 * target reference is dropped first.
 */
package com.solmetia.pulsepro.Activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Utils.BarCodeScannerUtil.OverlayView;
import com.solmetia.pulsepro.Utils.BarCodeScannerUtil.common.CameraSourcePreview;
import com.solmetia.pulsepro.Utils.BarCodeScannerUtil.common.GraphicOverlay;

import butterknife.internal.Utils;

public class BarCodeActivity_ViewBinding implements Unbinder {
  private BarCodeActivity target;

  public BarCodeActivity_ViewBinding(BarCodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another class; the quoted
    // field name goes into that error.
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", CameraSourcePreview.class);
    target.barcodeOverlay = Utils.findRequiredViewAsType(source, R.id.barcode_overlay, "field 'barcodeOverlay'", GraphicOverlay.class);
    target.overlayView = Utils.findRequiredViewAsType(source, R.id.overlay_view, "field 'overlayView'", OverlayView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    BarCodeActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preview = null;
    target.barcodeOverlay = null;
    target.overlayView = null;
    target.iv = null;
  }
}
