// Stand-in for the Facebook Audience Network SDK: no ad ever loads.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What every loadAd() does here: the ad's listener, if any, gets onError on the main thread after
 * loadAd() returns, as it would for a request the network could not fill.
 */
final class NoFill {
    private NoFill() {
    }

    static void post(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, new AdError("No fill"));
                }
            }
        });
    }
}
