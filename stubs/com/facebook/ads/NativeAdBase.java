// Stand-in for the Facebook Audience Network SDK: no ad ever loads.
package com.facebook.ads;

import android.view.View;

public abstract class NativeAdBase implements Ad {

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        /** Nothing here reads the tags, so the view is left as it is. */
        public static void tagView(View view, NativeComponentTag tag) {
        }
    }
}
