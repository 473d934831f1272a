// Stand-in for the Facebook Audience Network SDK: no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A banner that stays empty, so it takes no room. */
public class AdView extends RelativeLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        NoFill.post(this, adListener);
    }

    public void destroy() {
        adListener = null;
    }
}
