/*
 * Holds the static fixture and probes shared by the popup service tests. reset rewrites every
 * static the gallery and services keep (the video list and position, the popup slot flags, the
 * last URLs, the start counters and repeat modes) and marks the app process as foreground, so each
 * test starts from the same state. tap and start create a service with an intent shaped like the
 * gallery's. The other helpers find overlay windows through the window manager shadow and act on
 * the VideoView inside them, calling its stored prepared, error and completion listeners directly.
 */
package com.dorsalia.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dorsalia.Gallary.Activity.GalleryActivityNew;
import com.dorsalia.Gallary.Adapters.GridViewVideoAdapter;
import com.dorsalia.Gallary.Model.MediaModel;
import com.dorsalia.playerModule.VodView;
import com.dorsalia.setting.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up and probes for the popup service tests (not a test itself). */
class Popups {
    /**
     * Paths of the three real entries, rebuilt by each reset under the app's files directory.
     */
    static String A, C, D;

    /** The gallery's list: A, an ad entry (flagged), C, D; all popups closed; the app in front. */
    static AppSettings reset() {
        Context app = RuntimeEnvironment.getApplication();
        File dir = app.getFilesDir();
        A = new File(dir, "a.mp4").getPath();
        C = new File(dir, "c.mp4").getPath();
        D = new File(dir, "d.mp4").getPath();
        // Index 1 is the flagged ad entry that next, previous and repeat-list are expected to
        // skip. It has no URL of its own.
        GridViewVideoAdapter.mGalleryModelList = new ArrayList<>(Arrays.asList(new MediaModel(A, false),
                new MediaModel(true), new MediaModel(C, false), new MediaModel(D, false)));
        // Position 0 and A together, as if A had just been tapped in the gallery.
        GridViewVideoAdapter.currentpos = 0;
        GalleryActivityNew.videourl = A;
        GalleryActivityNew.counter = 0;
        GalleryActivityNew.FullScreenMode = GalleryActivityNew.PopupMode = false;
        // Only the first multiple-popup slot starts out flagged as true; the second and third
        // start false.
        GalleryActivityNew.servic1 = true;
        GalleryActivityNew.servic2 = GalleryActivityNew.servic3 = false;
        // Null last URLs mean that no popup is playing anything.
        serviceOne.previous_url_service1 = serviceTwo.previous_url_service2 = serviceThree.previous_url_service3 = null;
        DefaultService.previous_url_service4 = null;
        serviceOne.start_service1 = serviceTwo.start_service2 = serviceThree.start_service3 = DefaultService.start_service6 = 0;
        serviceOne.repeatCounter = serviceTwo.repeatMode = serviceThree.repeatMode = DefaultService.repeatCounter = 0;
        serviceOne.videoHeight = 0;
        // A single process record for this package at foreground importance, so code that checks
        // whether the app is in front sees that it is.
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                1, new String[] { app.getPackageName() });
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));
        AppSettings settings = AppSettings.getSettings(app);
        // Subtitles and background playing are off unless a test turns them on through the
        // returned settings.
        settings.setSubtitle(false);
        settings.setbackgroundplayingPopup(false);
        return settings;
    }

    /** Starts the popup service as GridViewVideoAdapter.playVideo does for list entry pos. */
    static <S extends Service> ServiceController<S> tap(Class<S> service, int pos) {
        // Sets the same statics the gallery sets before it starts a popup: the list position and
        // that entry's URL.
        GridViewVideoAdapter.currentpos = pos;
        GalleryActivityNew.videourl = GridViewVideoAdapter.mGalleryModelList.get(pos).url;
        // The intent carries only "mode" = "popup"; everything else the service reads from the
        // statics set above.
        return start(service, new Intent().putExtra("mode", "popup"));
    }

    static <S extends Service> ServiceController<S> start(Class<S> service, Intent intent) {
        // Each call builds a new service instance and runs onCreate, then onStartCommand with
        // startId 1.
        intent.setClass(RuntimeEnvironment.getApplication(), service);
        return Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    static List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    static View window() {
        List<View> views = windows();
        // Returns the newest window. An empty list makes get(-1) throw IndexOutOfBoundsException.
        return views.get(views.size() - 1);
    }

    static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    static VodView video(View window) {
        // Looks the view up by the app's resource id, which is the VideoView inside the popup
        // layout.
        return window.findViewById(com.norvanex.videopopup.videoplaye.R.id.videoView);
    }

    static String playing(View window) {
        return shadowOf(video(window)).getVideoURIString();
    }

    static int icon(View window, int id) {
        // Returns the resource id the background drawable was created from, which lets tests
        // compare it with R.drawable ids.
        return shadowOf(window.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static void click(View window, int id) {
        window.findViewById(id).performClick();
    }

    static void prepare(View window, Player player) {
        // Calls the listener the service registered on the VideoView, handing it a stub so the
        // test chooses the size, position and volume it sees.
        shadowOf(video(window)).getOnPreparedListener().onPrepared(player);
    }

    static void error(View window) {
        // Reports an unknown error with a null player, the way a failed playback would.
        shadowOf(video(window)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }

    static void complete(View window) {
        // The completion listener gets null for the player, so what it does cannot depend on that
        // argument.
        shadowOf(video(window)).getOnCompletionListener().onCompletion(null);
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A finger put down on the window and moved by dx, dy. */
    static void drag(View window, int dx, int dy) {
        // Down at (100, 100), a move by dx and dy 50 ms later, then up at the moved point 60 ms
        // after the down. All three events share one down time, so they form a single gesture.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    /** The VideoView's player as onPrepared gets it: its size, position and volume. */
    static class Player extends MediaPlayer {
        /**
         * Defaults describe a 640x360 landscape video at position 0.
         */
        int width = 640, height = 360, at;
        /**
         * -1 is never a set volume here, so a changed value shows setVolume was called.
         */
        float volume = -1;

        @Override
        public int getVideoWidth() {
            return width;
        }

        @Override
        public int getVideoHeight() {
            return height;
        }

        @Override
        public int getCurrentPosition() {
            return at;
        }

        @Override
        public void setVolume(float left, float right) {
            // Only the left channel is recorded; the tests use equal channels.
            volume = left;
        }
    }

    static String srt(String video, String text) throws Exception {
        // a.mp4 becomes a.srt in the same directory, beside its video.
        String path = video.replace(".mp4", ".srt");
        FileWriter w = new FileWriter(path);
        w.write(text);
        w.close();
        return path;
    }
}
