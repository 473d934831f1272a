package com.norvanex.videopopup.videoplaye.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's own preferences file (named after the package, the file FirstScreenActivity
 * keeps "gm" in).
 */
public class PreferencesUtils {
    private SharedPreferences prefs;

    private PreferencesUtils(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    /**
     * Returns the saved string, or an empty string when the key was never saved.
     */
    public String getPrefString(String key) {
        return prefs.getString(key, "");
    }
}
