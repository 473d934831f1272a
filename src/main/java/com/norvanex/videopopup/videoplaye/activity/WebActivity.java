/*
 * Builds its only view in code: a WebView set as the content and pointed at
 * CommonUtils.privacyPolicy, so it shows whatever link that field holds at creation.
 */
package com.norvanex.videopopup.videoplaye.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.norvanex.videopopup.videoplaye.Utils.CommonUtils;

/**
 * Shows the privacy policy page (CommonUtils.privacyPolicy).
 */
public class WebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(CommonUtils.privacyPolicy);
    }
}
