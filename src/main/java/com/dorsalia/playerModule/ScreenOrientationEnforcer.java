/*
 * Forces the screen into landscape by adding an invisible, zero-sized overlay window that asks for
 * landscape orientation while it is attached. The constructor fetches the window manager and
 * creates one bare view. start attaches that view with the layout from generateLayout, and stop
 * detaches it only when it is attached. The same view is reused, so start and stop are meant to
 * alternate.
 */
package com.dorsalia.playerModule;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.dorsalia.service.StaaticVariable;

public class ScreenOrientationEnforcer {
    private final WindowManager windows;
    private final View view;

    public ScreenOrientationEnforcer(Context context) {
        windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = new View(context);
    }

    private WindowManager.LayoutParams generateLayout() {
        WindowManager.LayoutParams layout = new WindowManager.LayoutParams();

        // These should be all the flags we need to enforce orientations
        layout.type = StaaticVariable.overlayWindowType();
        // The window takes neither focus nor touches, so key and touch input keep reaching
        // whatever lies beneath it.
        layout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layout.width = 0;
        layout.height = 0;
        layout.format = PixelFormat.TRANSPARENT;
        layout.alpha = 0.0F;
        // This window requests landscape for as long as it stays attached.
        layout.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        return layout;
    }

    public void start() {
        try {
            // Any failure here is swallowed and the orientation is left unchanged, for example a
            // second addView of the already attached view or a missing overlay permission.
            windows.addView(view, generateLayout());
            view.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    public void stop() {
        // removeView throws if the view is not attached; before KitKat there is no
        // isAttachedToWindow, so the window token tells it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)  {
            if (view.getWindowToken() != null)
                windows.removeView(view);
        } else {
            if (view.isAttachedToWindow()) {
                windows.removeView(view);
            }
        }
    }

}
