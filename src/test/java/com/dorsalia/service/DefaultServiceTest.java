/*
 * Robolectric tests of behaviour found only in DefaultService, the single popup: a new gallery tap
 * while its window is open, a hand-off from the full-screen player, and a tap while the popup is
 * minimized to audio. The Popups helpers start the service, read its window and play list and
 * reset the shared statics before and after each test.
 */
package com.dorsalia.service;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dorsalia.Gallary.Activity.GalleryActivityNew;
import com.dorsalia.Gallary.Adapters.GridViewVideoAdapter;
import com.dorsalia.playerModule.MainActivity;
import com.dorsalia.playerModule.VodView;
import com.norvanex.videopopup.videoplaye.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static com.dorsalia.service.Popups.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What only the single popup does; its jobs shared with the other popups are in PopupServiceTest. */
@RunWith(RobolectricTestRunner.class)
public class DefaultServiceTest {
    /** Leaves the shared statics (gallery slots, popup state) as a fresh start has them. */
    @After
    public void tearDown() {
        reset();
    }

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void newTapPlaysInSameWindowAndGallerySlotsStayUntouched() {
        ServiceController<DefaultService> c = tap(DefaultService.class, 0);
        View w = window();
        // ConDefSer points to the running instance while the popup is open and is null again once
        // it is closed.
        assertSame(c.get(), DefaultService.ConDefSer);
        GridViewVideoAdapter.currentpos = 3;
        GalleryActivityNew.videourl = D;
        // A second start command with a new position and URL reuses the open window instead of
        // adding another, and previous_url_service4 follows the new video.
        c.withIntent(new Intent().putExtra("mode", "popup")).startCommand(0, 2);
        assertEquals(1, windows().size());
        assertEquals(D, playing(w));
        assertEquals(D, DefaultService.previous_url_service4);
        click(w, R.id.forword_btn);
        assertEquals(A, playing(w));
        // Closing the single popup must leave counter, servic1, servic2 and servic3 at the values
        // checked here.
        click(w, R.id.cross);
        assertNull(DefaultService.ConDefSer);
        assertEquals(0, GalleryActivityNew.counter);
        assertTrue(GalleryActivityNew.servic1);
        assertFalse(GalleryActivityNew.servic2 || GalleryActivityNew.servic3);
    }

    @Test
    public void takesVideoFromFullScreenPlayerAtItsPositionAndRepeatMode() {
        MainActivity.url = C;
        // The popup takes its video from MainActivity.url and its start position from the static
        // VodView, so both are set before the service starts.
        MainActivity.mVodView = new VodView(RuntimeEnvironment.getApplication());
        MainActivity.mVodView.seekTo(3000);
        start(DefaultService.class, new Intent().putExtra("mode", "fullscreen").putExtra("repeatCounter", 2));
        View w = window();
        assertEquals(C, playing(w));
        assertEquals(3000, video(w).getCurrentPosition());
        // A repeatCounter of 2 in the intent shows the repeat-list icon on the shuffle button.
        assertEquals(R.drawable.popup_reapeat_list, icon(w, R.id.suffle_btn));
    }

    @Test
    public void newTapWhileMinimizedToAudioShowsWindowWithNewVideoInsteadOfAudio() {
        reset().setbackgroundplayingPopup(true);
        // A 60000 ms duration with no preparation delay lets the background audio player prepare
        // and play A at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(A), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ServiceController<DefaultService> c = tap(DefaultService.class, 0);
        View w = window();
        click(w, R.id.minimize);
        MediaPlayer audio = c.get().audioPlayer;
        assertTrue(audio.isPlaying());
        GridViewVideoAdapter.currentpos = 3;
        GalleryActivityNew.videourl = D;
        // The tap arrives while only audio plays, so the same window comes back with D and the
        // audio player is released.
        c.withIntent(new Intent().putExtra("mode", "popup")).startCommand(0, 2);
        assertEquals(1, windows().size());
        assertSame(w, window());
        assertEquals(D, playing(w));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());
        // A ringing call pauses the video through the service's phone-state listener.
        shadowOf((TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(video(w).isPlaying());
    }
}
