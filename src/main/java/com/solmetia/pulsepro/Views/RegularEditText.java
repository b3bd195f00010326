/*
 * Edit text that sets the Lato-Regular asset font when constructed, except in the layout editor.
 */
package com.solmetia.pulsepro.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RegularEditText extends AppCompatEditText {

    public RegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    private void setFont(Context context) {
        // The font is set after the superclass constructor, so it replaces any typeface given in
        // the layout attributes.
        if (!isInEditMode()) {
            //Load font from assets
            Typeface fontPath = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
            //set typeface
            this.setTypeface(fontPath);
        }
    }
}
