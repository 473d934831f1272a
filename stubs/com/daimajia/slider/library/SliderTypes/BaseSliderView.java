// Stand-in for the AndroidImageSlider library (com.daimajia.slider): only what ExitActivity calls.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** One slide: an image URL, a name, the app URL it links to and the listener a tap calls. */
public abstract class BaseSliderView {

    public enum ScaleType {
        Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    private String imageUrl;
    private String name;
    private String appUrl;
    private ScaleType scaleType = ScaleType.Fit;
    private OnSliderClickListener onSliderClickListener;
    private View view;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        imageUrl = url;
        return this;
    }

    public BaseSliderView setName(String name) {
        this.name = name;
        return this;
    }

    public BaseSliderView setUrl(String url) {
        appUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        onSliderClickListener = listener;
        return this;
    }

    public String getAppUrl() {
        return appUrl;
    }

    protected String getName() {
        return name;
    }

    /** The slide's view, built once; a tap on it calls the click listener with this slide. */
    public View getView() {
        if (view == null) {
            view = createView();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSliderClickListener != null) {
                        onSliderClickListener.onSliderClick(BaseSliderView.this);
                    }
                }
            });
        }
        return view;
    }

    protected abstract View createView();

    /** Loads the image through Glide; Fit stretches it over the whole slide. */
    protected void bindImage(ImageView target) {
        if (scaleType == ScaleType.Fit) {
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        Glide.with(context).load(imageUrl).into(target);
    }
}
