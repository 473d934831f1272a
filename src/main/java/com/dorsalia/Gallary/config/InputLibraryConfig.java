/*
 * Reads and writes two string settings, the input type and the video count type, in a private
 * SharedPreferences file. getSettings creates one shared instance on its first call and returns
 * that instance afterwards, keeping the context from the first call. The public constructor can
 * still make separate instances over the same file.
 */
package com.dorsalia.Gallary.config;

import android.content.Context;
import android.content.SharedPreferences;

public class InputLibraryConfig {
    private static InputLibraryConfig config = null;
    // Shared Preferences reference
    private SharedPreferences appSharedPrefs;
    // Editor reference for Shared preferences

    private SharedPreferences.Editor prefsEditor;
    // Shared preferences file name
    private String VIDEO_TEXT_SETTINGS = "InputLibrarySettings";
    // Shared preference keys
    String inputTypeKey = "video";
    String videoCountTypeKey = "single";


    public InputLibraryConfig(Context applicationContext) {
        appSharedPrefs = applicationContext.getSharedPreferences(VIDEO_TEXT_SETTINGS,
                Context.MODE_PRIVATE);
        // One editor is kept and reused by both setters; each setter commits synchronously, and
        // the boolean result of commit is not checked.
        prefsEditor = appSharedPrefs.edit();
    }

    public static InputLibraryConfig getSettings(Context applicationContext) {
        if (config == null) {
            config = new InputLibraryConfig(applicationContext);
        }
        return config;
    }




    /* Methods for getting and setting the input type and video count type */

    public String get_Input_Type() {
        // Unset values fall back to video and single.
        return appSharedPrefs.getString(inputTypeKey, "video");
    }

    public String get_Videocount_Type() {
        return appSharedPrefs.getString(videoCountTypeKey, "single");
    }


    public void set_Input_Type(String inputType) {
        prefsEditor.putString(inputTypeKey, inputType).commit();
    }

    public void set_Videocount_Type(String videoCountType) {
        prefsEditor.putString(videoCountTypeKey, videoCountType).commit();
    }




}
