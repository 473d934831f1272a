package com.norvanex.videopopup.videoplaye.Glob;

/**
 * App-wide constants.
 */
public class Globals {
    // The app's folder name on external storage, also used as the app's name in the share text.
    public static String Edit_Folder_name = "VideoPopup";
}
