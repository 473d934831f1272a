/*
 * Robolectric tests for MainActivity, the full-screen player, opened as the gallery opens it: the
 * path in the "id" extra and its index in GridViewVideoAdapter.currentpos, over a static
 * four-entry list whose second entry is flagged and has no path. setUp and tearDown reset statics
 * that outlive each activity and service, plus the stored multiple-view and background settings.
 * Helpers reach the static VodView through its ShadowVideoView, read button icons as the drawable
 * resource a background was created from, and click views by id. The tests cover playback
 * controls, list stepping, repeat modes, hand-off to the popup services and to background audio.
 */
package com.dorsalia.playerModule;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorsalia.Gallary.Activity.GalleryActivityNew;
import com.dorsalia.Gallary.Adapters.GridViewVideoAdapter;
import com.dorsalia.Gallary.Model.MediaModel;
import com.dorsalia.service.DefaultService;
import com.dorsalia.service.serviceOne;
import com.dorsalia.setting.AppSettings;
import com.dorsalia.setting.Constants;
import com.norvanex.videopopup.videoplaye.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen player, opened as GridViewVideoAdapter.playVideo opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Nothing is read from these paths; the shadow VideoView only records the uri it is given.
     */
    static final String A = "/sdcard/Movies/a.mp4", C = "/sdcard/Movies/c.mp4", D = "/sdcard/Movies/d.mp4";
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A, an ad entry (flagged), C, D: the gallery's list.
        GridViewVideoAdapter.mGalleryModelList = new ArrayList<>(Arrays.asList(new MediaModel(A, false),
                new MediaModel(true), new MediaModel(C, false), new MediaModel(D, false)));
        MainActivity.repeatMode = 0;
        MainActivity.back_ground_flag_on = false;
        PlayAudioService.flag_open_video = 1;
        GalleryActivityNew.counter = 0;
        GalleryActivityNew.servic1 = true;
        // Both settings start on; tests that turn one off rely on tearDown to turn it back on.
        AppSettings.getSettings(app).setMultipleView(true);
        AppSettings.getSettings(app).setbackgroundplaying(true);
    }

    @After
    public void tearDown() {
        GalleryActivityNew.counter = 0;
        GalleryActivityNew.servic1 = true;
        GalleryActivityNew.servic2 = false;
        AppSettings.getSettings(app).setMultipleView(true);
        AppSettings.getSettings(app).setbackgroundplaying(true);
    }

    /** As playVideo: the gallery's index in currentpos, the path in "id". */
    ActivityController<MainActivity> open(int pos) {
        // currentpos is set first because the intent carries only the path.
        GridViewVideoAdapter.currentpos = pos;
        Intent in = new Intent(app, MainActivity.class);
        in.putExtra("id", GridViewVideoAdapter.mGalleryModelList.get(pos).url);
        return Robolectric.buildActivity(MainActivity.class, in).setup();
    }

    static ShadowVideoView video() {
        // mVodView is static, so this reads the view of whichever activity was set up last.
        return shadowOf(MainActivity.mVodView);
    }

    static int icon(MainActivity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void playsChosenVideoWithPlayPauseAndSeekBarTimes() {
        MainActivity a = open(0).get();
        assertEquals(A, MainActivity.url);
        assertEquals(A, video().getVideoURIString());
        assertTrue(MainActivity.mVodView.isPlaying());
        assertEquals(R.drawable.pause_1, icon(a, R.id.player_play));

        click(a, R.id.player_play);
        assertFalse(MainActivity.mVodView.isPlaying());
        assertEquals(R.drawable.play, icon(a, R.id.player_play));
        click(a, R.id.player_play);
        assertTrue(MainActivity.mVodView.isPlaying());

        // 200000 ms shows as 3:20 and 65000 as 1:05; the bar reads 65000 × 100 / 200000 = 32.5,
        // kept as 32, once 100 ms of idling lets the periodic update run.
        video().setDuration(200000);
        MainActivity.mVodView.seekTo(65000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("1:05", ((TextView) a.findViewById(R.id.player_current_time)).getText().toString());
        assertEquals("3:20", ((TextView) a.findViewById(R.id.player_total_time)).getText().toString());
        SeekBar bar = a.findViewById(R.id.player_seekbar);
        assertEquals(32, bar.getProgress());

        // Releasing at 50 seeks to 50% of 200000, that is 100000 ms.
        bar.setProgress(50);
        a.onStopTrackingTouch(bar);
        assertEquals(100000, MainActivity.mVodView.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousStepOverFlaggedEntriesAndWrap() {
        MainActivity a = open(0).get();
        // From A at 0, next skips the flagged index 1 to C at 2 and also sets the gallery's
        // videourl.
        click(a, R.id.player_next);
        assertEquals(C, video().getVideoURIString());
        assertEquals(2, GridViewVideoAdapter.currentpos);
        assertEquals(C, GalleryActivityNew.videourl);
        click(a, R.id.player_next);
        assertEquals(D, MainActivity.url);
        // After D, next wraps to A with a toast.
        click(a, R.id.player_next);
        assertEquals(A, MainActivity.url);
        assertEquals("First Video of Folder", ShadowToast.getTextOfLatestToast());

        // Previous from A wraps to D with a toast; two more go to C, then past index 1 to A.
        click(a, R.id.player_previous);
        assertEquals(D, MainActivity.url);
        assertEquals("Last Video of Folder", ShadowToast.getTextOfLatestToast());
        click(a, R.id.player_previous);
        click(a, R.id.player_previous);
        assertEquals(A, MainActivity.url);
        assertEquals(0, GridViewVideoAdapter.currentpos);
    }

    @Test
    public void repeatButtonCyclesModesThatRuleCompletion() {
        MainActivity a = open(2).get();
        // Mode 0: completion stops with the play icon and stays on C.
        assertEquals(R.drawable.popup_pause_one, icon(a, R.id.player_repeat));
        video().getOnCompletionListener().onCompletion(null);
        assertEquals(R.drawable.play, icon(a, R.id.player_play));
        assertEquals(C, MainActivity.url);

        click(a, R.id.player_repeat);
        assertEquals(1, MainActivity.repeatMode);
        assertEquals(R.drawable.popup_reapeat_one, icon(a, R.id.player_repeat));
        // Mode 1: completion restarts C from 0 and keeps playing.
        MainActivity.mVodView.seekTo(9000);
        video().getOnCompletionListener().onCompletion(null);
        assertEquals(C, MainActivity.url);
        assertEquals(0, MainActivity.mVodView.getCurrentPosition());
        assertEquals(R.drawable.pause_1, icon(a, R.id.player_play));

        click(a, R.id.player_repeat);
        assertEquals(R.drawable.popup_reapeat_list, icon(a, R.id.player_repeat));
        // Mode 2: completion steps through the list, C to D, wrapping to A, then past the flagged
        // entry back to C.
        video().getOnCompletionListener().onCompletion(null);
        assertEquals(D, MainActivity.url);
        video().getOnCompletionListener().onCompletion(null);
        assertEquals(A, MainActivity.url);
        video().getOnCompletionListener().onCompletion(null);
        assertEquals(C, MainActivity.url);

        click(a, R.id.player_repeat);
        // A fourth press returns to mode 0, so the cycle is 0, 1, 2, 0.
        assertEquals(0, MainActivity.repeatMode);
    }

    @Test
    public void popupButtonHandsVideoToPopupServiceAtPositionAndRepeatMode() {
        MainActivity a = open(0).get();
        // One press sets mode 1, sent as repeatCounter; with multiple view on, serviceOne gets the
        // video, the counter goes to 1 and the player finishes.
        click(a, R.id.player_repeat);
        MainActivity.mVodView.seekTo(4000);
        click(a, R.id.player_popup);
        Intent popup = shadowOf(app).getNextStartedService();
        assertEquals(serviceOne.class.getName(), popup.getComponent().getClassName());
        assertNotEquals("popup", popup.getStringExtra("mode"));
        assertEquals(1, popup.getIntExtra("repeatCounter", -1));
        assertEquals(1, GalleryActivityNew.counter);
        assertTrue(a.isFinishing());

        // The popup plays MainActivity's url from mVodView's position.
        Robolectric.buildService(serviceOne.class, popup).create().startCommand(0, 1);
        // Once serviceOne is built from that intent its popup sits in the window manager, where
        // its VodView is searched for.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(android.content.Context.WINDOW_SERVICE));
        VodView popupVideo = null;
        for (View v : wm.getViews()) {
            // Only the first VodView found is kept.
            if (popupVideo == null) popupVideo = find(v);
        }
        assertEquals(A, shadowOf(popupVideo).getVideoURIString());
        assertEquals(4000, popupVideo.getCurrentPosition());

        // With "multiple popups" off the single popup takes it.
        AppSettings.getSettings(app).setMultipleView(false);
        // With multiple view off, the popup button starts DefaultService instead.
        click(open(2).get(), R.id.player_popup);
        assertEquals(DefaultService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    static VodView find(View v) {
        // Depth-first search of the view tree, giving null when no VodView is found.
        if (v instanceof VodView) return (VodView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VodView f = find(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void leavingForHomeStartsAudioServiceOnlyWithBackgroundSetting() {
        ActivityController<MainActivity> c = open(2);
        // userLeaving, as on pressing home, with background playing on starts PlayAudioService in
        // the foreground with index 2 and sets back_ground_flag_on.
        c.userLeaving();
        Intent audio = shadowOf(app).getNextStartedService();
        assertEquals(PlayAudioService.class.getName(), audio.getComponent().getClassName());
        assertEquals(Constants.ACTION.STARTFOREGROUND_ACTION, audio.getAction());
        assertEquals(2, audio.getIntExtra("currentSongIndex", -1));
        assertTrue(MainActivity.back_ground_flag_on);

        MainActivity.back_ground_flag_on = false;
        // With the setting off nothing starts, the flag stays false and the player does not
        // finish.
        AppSettings.getSettings(app).setbackgroundplaying(false);
        c = open(2);
        c.userLeaving();
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(MainActivity.back_ground_flag_on);
        assertFalse(c.get().isFinishing());
    }
}
