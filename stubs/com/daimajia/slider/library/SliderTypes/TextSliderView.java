// Stand-in for the AndroidImageSlider library (com.daimajia.slider): only what ExitActivity calls.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** A slide showing its image with its name as a caption along the bottom. */
public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        FrameLayout root = new FrameLayout(context);
        ImageView image = new ImageView(context);
        root.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView caption = new TextView(context);
        caption.setText(getName());
        caption.setTextColor(Color.WHITE);
        caption.setBackgroundColor(0x77000000);
        caption.setPadding(16, 8, 16, 8);
        root.addView(caption, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Loads through Glide in this stub, unlike the AndroidImageSlider library, which loads
        // slide images with Picasso.
        bindImage(image);
        return root;
    }
}
