/*
 * Text view that sets the Lato-Bold asset font when it is constructed and leaves size and color as
 * the layout or base class sets them.
 */
package com.solmetia.pulsepro.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import widget.BaseTextView;

public class BoldTextView extends BaseTextView {
    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(context);
    }

    /**
     * Each instance loads its own Typeface from assets; nothing is cached.
     */
    private void setTypeface(Context context) {
        //Load font from assets
        Typeface fontPath = Typeface.createFromAsset(context.getAssets(), "Lato-Bold.ttf");
        //set typeface
        this.setTypeface(fontPath);
    }
}
