// Stand-in for the AndroidImageSlider library (com.daimajia.slider): only what ExitActivity calls.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one slide at a time, the first as soon as it is added, and moves to the next one every
 * duration ms (4000 until setDuration) until stopAutoCycle; each move tells the page-change
 * listeners the new slide's index through onPageSelected.
 */
public class SliderLayout extends FrameLayout {

    public enum Transformer {
        Default
    }

    public enum PresetIndicators {
        Center_Bottom
    }

    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final List<ViewPagerEx.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long duration = 4000;
    private boolean autoCycle = true;
    private int current = -1;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (sliders.size() > 1) {
                show((current + 1) % sliders.size());
                for (ViewPagerEx.OnPageChangeListener listener : new ArrayList<>(pageChangeListeners)) {
                    listener.onPageSelected(current);
                }
            }
            handler.postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context) {
        super(context);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        sliders.add(slider);
        if (current < 0) {
            show(0);
        }
        restartCycle();
    }

    public void removeAllSliders() {
        sliders.clear();
        current = -1;
        removeAllViews();
    }

    public void setDuration(long period) {
        duration = period;
        restartCycle();
    }

    public void stopAutoCycle() {
        autoCycle = false;
        handler.removeCallbacks(nextSlide);
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    /** Slides change without a transition in the stand-in. */
    public void setPresetTransformer(Transformer transformer) {
    }

    /** The stand-in draws no page indicator. */
    public void setPresetIndicator(PresetIndicators indicator) {
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
    }

    private void show(int index) {
        current = index;
        removeAllViews();
        addView(sliders.get(index).getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void restartCycle() {
        handler.removeCallbacks(nextSlide);
        if (autoCycle) {
            handler.postDelayed(nextSlide, duration);
        }
    }
}
