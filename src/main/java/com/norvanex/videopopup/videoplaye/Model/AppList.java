package com.norvanex.videopopup.videoplaye.Model;

/**
 * One app of a promoted app list: its name, logo URL and store URL.
 */
public class AppList {
    public String appName;
    public String appImage;
    public String appUrl;

    public String getAppName() {
        return appName;
    }

    public String getAppImage() {
        return appImage;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
