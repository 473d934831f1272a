/*
 * Follows the app's start path under Robolectric with native graphics. It grants storage and
 * phone-state permissions, resolves the package's launch intent to SplashScreen, and runs the main
 * looper's clock ten seconds ahead to capture the FirstScreenActivity intent the splash starts. It
 * then builds that screen from the same intent and checks that the Start and My Creation buttons
 * are shown. Finally it walks the decor view tree to gather every shown text and draws the decor
 * view into a bitmap.
 */
package com.norvanex.videopopup.videoplaye.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalia.popupVideoModule.FirstScreenActivity;
import com.norvanex.videopopup.videoplaye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the launcher activity, then whatever it opens. Also the README's
 * start command: it prints the first screen's texts and saves target/first_screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunchTest {

    @Test
    public void launcherLeadsToFirstScreenWithItsButtons() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // idleMainLooper advances the main looper's clock by ten seconds and runs every delayed
        // message due in that time, so a delayed hand-off from the splash has already happened.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstScreenActivity.class.getName(), next.getComponent().getClassName());

        Activity first = Robolectric.buildActivity(FirstScreenActivity.class, next).setup().get();
        // Runs pending main-thread work so layout is finished before visibility and sizes are
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(first.findViewById(R.id.ll_Start).isShown());
        assertTrue(first.findViewById(R.id.ll_Mycreation).isShown());

        View root = first.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("First screen shows:" + texts);
        assertTrue(texts.toString().contains("Start") && texts.toString().contains("My Creation"));
        // The decor view must already be measured and laid out; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/first_screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so the output lists only words actually on screen, each on its
        // own indented line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
