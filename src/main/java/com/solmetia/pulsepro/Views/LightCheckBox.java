/*
 * Check box that, once constructed, sets the Lato-Regular asset font, a text size of 16 and the
 * general text color.
 */
package com.solmetia.pulsepro.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.solmetia.pulsepro.R;

public class LightCheckBox extends AppCompatCheckBox {
    public LightCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(context);
    }

    /**
     * Runs after the superclass constructor, so these values replace any font, size or color given
     * in the layout; the color comes from the view's own resources.
     */
    private void setTypeface(Context context) {
        //Load font from assets
        Typeface fontPath = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
        //set typeface
        this.setTypeface(fontPath);

        //set text size -
        this.setTextSize(16);

        //set text color
        this.setTextColor(getResources().getColor(R.color.general_text_color));
    }
}
