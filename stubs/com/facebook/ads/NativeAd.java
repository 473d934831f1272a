// Stand-in for the Facebook Audience Network SDK: no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Never loads, so it has no content: the texts are null and there is no call to action. */
public class NativeAd extends NativeAdBase {
    private NativeAdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        NoFill.post(this, adListener);
    }

    public void unregisterView() {
    }

    public void destroy() {
        adListener = null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}
