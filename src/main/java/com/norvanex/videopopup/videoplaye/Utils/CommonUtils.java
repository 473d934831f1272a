package com.norvanex.videopopup.videoplaye.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvanex.videopopup.videoplaye.Model.AppList;

import java.util.ArrayList;

/**
 * Links and app lists shared by the screens, and the network check.
 */
public class CommonUtils {
    // The developer's store page; the saved config ("ac_link") may replace it.
    public static String accountLink = "https://play.google.com/store/apps/developer?id=Example+Developer";
    // Stays null until the saved config gives a "privacy_link".
    public static String privacyPolicy = null;
    public static ArrayList<AppList> splashAppLists = new ArrayList<>();
    public static ArrayList<AppList> exitAppLists = new ArrayList<>();

    /**
     * True only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
