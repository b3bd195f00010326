/*
 * Text view that, once constructed, sets the Lato-Medium asset font, a text size of 16 and the
 * general text color.
 */
package com.solmetia.pulsepro.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.solmetia.pulsepro.R;

import widget.BaseTextView;

public class Medium16SizeTextView extends BaseTextView {
    public Medium16SizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(context);
    }

    /**
     * Runs after the superclass constructor, so these values replace any font, size or color given
     * in the layout; setTextSize(16) is in scaled pixels.
     */
    private void setTypeface(Context context) {
        //Load font from assets
        Typeface fontPath = Typeface.createFromAsset(context.getAssets(), "Lato-Medium.ttf");
        //set typeface
        this.setTypeface(fontPath);
        
        //set text size -
        this.setTextSize(16);

        //set text color
        this.setTextColor(context.getResources().getColor(R.color.general_text_color));
    }
}
