package com.norvanex.videopopup.videoplaye.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Reached by the exit screen's second back: shows the splash interstitial if it has loaded, and
 * closes.
 */
public class SplashAdsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SplashScreen.fbInterstitialAd != null && SplashScreen.fbInterstitialAd.isAdLoaded()) {
            SplashScreen.fbInterstitialAd.show();
        }
        finish();
    }
}
