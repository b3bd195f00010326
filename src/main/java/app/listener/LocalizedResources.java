/*
 * A Resources subclass that replaces strings with translations from a JSON dictionary stored in
 * preferences under "lang_file". Each lookup first loads the bundled text and uses it as the key.
 * A matching dictionary entry is returned; otherwise the normal lookup result is.
 */
package app.listener;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solmetia.pulsepro.PulseApplication;

public class LocalizedResources extends Resources {

    DisplayMetrics displayMetrics;

    public LocalizedResources(Context context, Resources resources) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        displayMetrics = resources.getDisplayMetrics();
    }


    @Override
    public String getString(int id) {

        // A fresh Resources is built with the same assets, metrics and configuration to get the
        // bundled text that serves as the key. The dictionary is parsed again on every call.
        String s = new Resources(getAssets(), displayMetrics, super.getConfiguration()).getString(id);

        // The resource text is used as the key into the stored translation file
        if (PulseApplication.getInstance() != null) {
            JsonObject dictionaries = new Gson().fromJson(PulseApplication.getInstance().getStringPref("lang_file"), JsonObject.class);
            // Gson returns null for an empty stored value, so an empty dictionary leaves the
            // bundled text in use.
            if (dictionaries != null) {
                if (dictionaries.has(s)) {
                    return dictionaries.get(s).getAsString();
                }
            }
        }

        // Strings with no translation fall back to the normal lookup.
        return super.getString(id);
    }

    @Override
    public String getString(int id, Object... formatArgs) {
        // A translated entry is formatted with formatArgs before it is returned.
        String s = new Resources(getAssets(), displayMetrics, super.getConfiguration()).getString(id);


        if (PulseApplication.getInstance() != null) {
            JsonObject dictionaries = new Gson().fromJson(PulseApplication.getInstance().getStringPref("lang_file"), JsonObject.class);
            if (dictionaries != null) {
                if (dictionaries.has(s)) {
                    // The translated text is used as the format pattern; for example, an entry "%d
                    // items" with the argument 3 gives "3 items".
                    return String.format(dictionaries.get(s).getAsString(), formatArgs);
                }
            }
        }

        return super.getString(id, formatArgs);
    }
}
