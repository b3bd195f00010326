/*
 * Text view for a required-field label: it sets the Lato-Regular font, size 16 and the general
 * text color, then appends a red asterisk.
 */
package com.solmetia.pulsepro.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.solmetia.pulsepro.R;

import widget.BaseTextView;

public class ImportantTextView extends BaseTextView {
    public ImportantTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(context);
    }

    private void setTypeface(Context context) {
        //Load font from assets
        Typeface fontPath = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
        //set typeface
        this.setTypeface(fontPath);

        //set text size -
        this.setTextSize(16);

        //set text color
        this.setTextColor(context.getResources().getColor(R.color.general_text_color));

        // getText here returns only the text from the layout attributes, so text set later with
        // setText gets no asterisk. An empty layout text becomes a lone red "*".
        SpannableString valueString = new SpannableString(getText().toString() + "*");
        // The span covers only the last character, the added asterisk; "Name*" colors index 4 to
        // 5.
        valueString.setSpan(new ForegroundColorSpan(Color.RED), valueString.length() - 1, valueString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(valueString);
    }
}
