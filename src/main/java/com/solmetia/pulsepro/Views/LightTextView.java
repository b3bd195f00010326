/*
 * Text view that sets the Poppins-Light asset font when it is constructed and leaves size and
 * color as the layout or base class sets them.
 */
package com.solmetia.pulsepro.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import widget.BaseTextView;

public class LightTextView extends BaseTextView {
    public LightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(context);
    }

    /**
     * Each instance loads its own Typeface from assets; nothing is cached.
     */
    private void setTypeface(Context context) {
        //Load font from assets
        Typeface fontPath = Typeface.createFromAsset(context.getAssets(), "Poppins-Light.otf");
        //set typeface
        this.setTypeface(fontPath);
    }
}
