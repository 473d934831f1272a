// Stand-in for the AndroidImageSlider library (com.daimajia.slider): only what ExitActivity calls.
package com.daimajia.slider.library.Animations;

/** Accepted by SliderLayout.setCustomAnimation; the stand-in shows captions without animating them. */
public class DescriptionAnimation {
}
