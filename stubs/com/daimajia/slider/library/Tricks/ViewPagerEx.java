// Stand-in for the AndroidImageSlider library (com.daimajia.slider): only what ExitActivity calls.
package com.daimajia.slider.library.Tricks;

public class ViewPagerEx {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
