package com.solmetia.pulsepro.Utils.BarCodeScannerUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View laid over the barcode camera preview in activity_bar_code; it is inflated from the layout
 * and bound by BarCodeActivity.
 */
public class OverlayView extends View {

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
