package com.norvanex.videopopup.videoplaye.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorsalia.popupVideoModule.FirstScreenActivity;
import com.facebook.ads.InterstitialAd;
import com.norvanex.videopopup.videoplaye.R;

/**
 * The launcher: starts loading the interstitial that ExitActivity and SplashAdsActivity show
 * once loaded, then opens the first screen.
 */
public class SplashScreen extends Activity {
    public static InterstitialAd fbInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_full));
        fbInterstitialAd.loadAd();
        startActivity(new Intent(this, FirstScreenActivity.class));
        finish();
    }
}
