/*
 * Edit text that styles itself when constructed with the Lato-Regular font, the et_round_light
 * background, size 16, the hint color and the general text color.
 */
package com.solmetia.pulsepro.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.solmetia.pulsepro.R;

public class Regular16SizeRoundEditTextView extends AppCompatEditText {

    public Regular16SizeRoundEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    private void setFont(Context context) {

        // In the layout editor all styling is skipped, so the preview shows the default font,
        // background and colors. On a device these values replace anything set in the layout
        // attributes.
        if (!isInEditMode()) {
            //Load font from assets
            Typeface fontPath = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
            //set typeface
            this.setTypeface(fontPath);
            //set Drawable
            this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.et_round_light));
            //set text size -
            this.setTextSize(16);

            //set hint text color
            this.setHintTextColor(context.getResources().getColor(R.color.hint_color));

            //set text color
            this.setTextColor(context.getResources().getColor(R.color.general_text_color));
        }
    }
}
