/*
 * Button that translates its layout text through a language table and sets the Poppins-Medium
 * font. The table is a JSON object stored as the "lang_file" string preference and keyed by the
 * untranslated text.
 */
package com.solmetia.pulsepro.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solmetia.pulsepro.PulseApplication;

public class RegularButton extends AppCompatButton {

    /**
     * Static, so the font is loaded from assets once and shared by every button in the process.
     */
    private static Typeface mediumTypeface;

    public RegularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the typeface, translation is not guarded by isInEditMode.
        translateText(context);
        if (!isInEditMode()) {
           applyMediumTypeface();
        }

    }

    private void translateText(Context context) {

        String toTranslate = getText().toString();

        JsonObject langJson = null;
        Gson gson = new Gson();

        String langFileStringFromPref = PulseApplication.getInstance().getStringPref("lang_file");
        // A null parse result leaves the text unchanged. Text with no matching key also stays as
        // it is: "Save" is replaced only if the table has a "Save" key.
        langJson = gson.fromJson(langFileStringFromPref, JsonObject.class);

        if(langJson != null) {
            if (langJson.has(toTranslate)) {
                String translatedText = langJson.get(toTranslate).getAsString();
                setText(translatedText);
            }
        }
    }

    public void applyMediumTypeface(){
        if(mediumTypeface == null) {
            mediumTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "Poppins-Medium.otf");
        }
        this.setTypeface(mediumTypeface);
    }
}
