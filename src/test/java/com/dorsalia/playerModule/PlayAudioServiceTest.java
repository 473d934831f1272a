/*
 * Robolectric tests for PlayAudioService, which carries on a video's audio after MainActivity is
 * left for home. Before each test, leaveForHome gives A, C and D 60-second media info in
 * ShadowMediaPlayer, fills the static gallery list with a flagged entry at index 1, opens the
 * player on A at 3 s, leaves it and builds the service from the intent it started. The panel
 * helpers inflate the posted notification's RemoteViews so its views can be read; press clicks a
 * panel button, checks that its PendingIntent started this service and hands that intent to the
 * same instance with the next start id.
 */
package com.dorsalia.playerModule;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalia.Gallary.Adapters.GridViewVideoAdapter;
import com.dorsalia.Gallary.Model.MediaModel;
import com.dorsalia.setting.AppSettings;
import com.norvanex.videopopup.videoplaye.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Audio in the background: MainActivity hands its video to PlayAudioService on leaving for home. */
@RunWith(RobolectricTestRunner.class)
public class PlayAudioServiceTest {
    /**
     * B has no media info, so a test can make it fail to prepare.
     */
    static final String A = "/sdcard/Movies/a.mp4", B = "/sdcard/Movies/b.mp4", C = "/sdcard/Movies/c.mp4", D = "/sdcard/Movies/d.mp4";
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    ServiceController<PlayAudioService> service;
    /**
     * Start id for startCommand, raised by each press so each command carries a new id.
     */
    int calls = 1;

    @Before
    public void leaveForHome() {
        for (String path : new String[]{A, C, D}) {
            // A 60000 ms duration with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        GridViewVideoAdapter.mGalleryModelList = new ArrayList<>(Arrays.asList(new MediaModel(A, false),
                new MediaModel(true), new MediaModel(C, false), new MediaModel(D, false)));
        GridViewVideoAdapter.currentpos = 0;
        MainActivity.repeatMode = 0;
        PlayAudioService.flag_open_video = 1;
        AppSettings.getSettings(app).setbackgroundplaying(true);
        ActivityController<MainActivity> player = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("id", A)).setup();
        // The video position at leaving is where the audio is expected to resume.
        MainActivity.mVodView.seekTo(3000);
        // With background playing on, leaving finishes the player.
        assertTrue(player.userLeaving().get().isFinishing());
        service = Robolectric.buildService(PlayAudioService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, calls);
    }

    @After
    public void tearDown() {
        MainActivity.repeatMode = 0;
    }

    /** The panel as notification 101 shows it. */
    View panel() {
        return panel(101);
    }

    View panel(int id) {
        Notification n = shadowOf(nm).getNotification(id);
        // Each call inflates the notification as currently posted, so changes made by the service
        // show up.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    int playIcon() {
        return shadowOf(((ImageView) panel().findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    String title() {
        return ((TextView) panel().findViewById(R.id.textSongName)).getText().toString();
    }

    /** Taps a panel button; its PendingIntent starts the service, which gets the intent. */
    void press(int id) {
        press(panel(), id);
    }

    void press(View panel, int id) {
        // Clicking an inflated RemoteViews view fires its PendingIntent, which records a started
        // service.
        panel.findViewById(id).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(PlayAudioService.class.getName(), sent.getComponent().getClassName());
        // withIntent redelivers to the existing instance, as the system does for a running
        // service.
        service.withIntent(sent).startCommand(0, ++calls);
    }

    @Test
    public void audioGoesOnFromVideoPositionUnderPanel() {
        // The flag is cleared, the audio resumes A at 3000 ms and notification 101 shows the big
        // layout titled with the file name.
        assertFalse(MainActivity.back_ground_flag_on);
        assertEquals(A, PlayAudioService.url1);
        assertTrue(PlayAudioService.objPlayer.isPlaying());
        assertEquals(3000, PlayAudioService.objPlayer.getCurrentPosition());
        assertEquals(R.layout.big_notification, shadowOf(nm).getNotification(101).contentView.getLayoutId());
        assertEquals("a.mp4", title());
        assertEquals(R.drawable.pause_white, playIcon());
    }

    @Test
    public void playPauseButtonTogglesAndIconFollows() {
        press(R.id.play);
        assertFalse(PlayAudioService.objPlayer.isPlaying());
        assertEquals(R.drawable.play_gray_60, playIcon());
        press(R.id.play);
        assertTrue(PlayAudioService.objPlayer.isPlaying());
        assertEquals(R.drawable.pause_white, playIcon());
    }

    @Test
    public void nextButtonSkipsFlaggedEntriesAndWrapsWithToast() {
        // From A, next skips the flagged entry to C, then D without a toast, then wraps to A,
        // keeps playing and toasts.
        press(R.id.next);
        assertEquals(C, PlayAudioService.url1);
        assertEquals("c.mp4", title());
        press(R.id.next);
        assertEquals(D, PlayAudioService.url1);
        assertNull(ShadowToast.getLatestToast());
        press(R.id.next);
        assertEquals(A, PlayAudioService.url1);
        assertTrue(PlayAudioService.objPlayer.isPlaying());
        assertEquals("First Video of Folder", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeButtonStopsAudioAndRemovesPanel() {
        // Calls in an invalid state fail as on a device.
        MediaPlayer closed = PlayAudioService.objPlayer;
        shadowOf(closed).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Close releases the player, cancels notification 101 and stops the service.
        press(R.id.cross);
        assertNull(PlayAudioService.objPlayer);
        assertNull(shadowOf(nm).getNotification(101));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Back in the app, repeating one: another video full screen, then home; a new service
        // takes its audio.
        service.destroy();
        // Repeat one is on; a player on C is opened and left, and a new service instance takes its
        // start intent.
        MainActivity.repeatMode = 1;
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("id", C))
                .setup().userLeaving();
        service = Robolectric.buildService(PlayAudioService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, calls);
        // Exactly one audio player plays, on the new video, under one panel; × stops it.
        assertFalse(shadowOf(closed).isReallyPlaying());
        MediaPlayer audio = PlayAudioService.objPlayer;
        assertTrue(audio.isPlaying());
        assertEquals(C, PlayAudioService.url1);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("c.mp4", title());
        press(R.id.cross);
        // The second close releases the new player and leaves no notification.
        assertFalse(shadowOf(audio).isReallyPlaying());
        assertNull(PlayAudioService.objPlayer);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void openButtonReturnsToPlayerAtAudioPosition() {
        // The audio is moved to 7000 ms before the album art is pressed.
        PlayAudioService.objPlayer.seekTo(7000);
        // Album art stops the service, removes the panel and starts MainActivity.
        press(R.id.imageViewAlbumArt);
        assertNull(shadowOf(nm).getNotification(101));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // There is no id extra, yet the reopened player shows A from 7000 ms and playing, and the
        // audio player is gone.
        assertNull(open.getStringExtra("id"));

        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertEquals(A, MainActivity.url);
        assertEquals(A, shadowOf(MainActivity.mVodView).getVideoURIString());
        assertEquals(7000, MainActivity.mVodView.getCurrentPosition());
        assertTrue(MainActivity.mVodView.isPlaying());
        assertNull(PlayAudioService.objPlayer);
    }

    @Test
    public void completionFollowsPlayerRepeatMode() {
        // Mode 0: completion stays on A and shows the paused icon.
        shadowOf(PlayAudioService.objPlayer).invokeCompletionListener();
        assertEquals(A, PlayAudioService.url1);
        assertEquals(R.drawable.play_gray_60, playIcon());

        // Mode 2: completion moves past the flagged entry to C.
        MainActivity.repeatMode = 2;
        shadowOf(PlayAudioService.objPlayer).invokeCompletionListener();
        assertEquals(C, PlayAudioService.url1);
        assertEquals("c.mp4", title());

        // Mode 1: completion restarts C from 0 and plays.
        MainActivity.repeatMode = 1;
        PlayAudioService.objPlayer.seekTo(5000);
        shadowOf(PlayAudioService.objPlayer).invokeCompletionListener();
        assertEquals(C, PlayAudioService.url1);
        assertEquals(0, PlayAudioService.objPlayer.getCurrentPosition());
        assertTrue(PlayAudioService.objPlayer.isPlaying());
    }

    @Test
    public void newVideoReleasesOldAudioAndAudioThatCannotPrepareIsUnsupported() {
        MediaPlayer old = PlayAudioService.objPlayer;
        // B throws IOException when set as the data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(B), new IOException());
        // Calls on an unprepared player fail, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Leaving a player on B sends the running service a new intent for it.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("id", B))
                .setup().userLeaving();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++calls);
        // The old player is released, reaching END, and B's failure gives a toast.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertEquals("Audio Format Not Supported in background for this video.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderWithNoPlayableAudioStopsAfterOnePass() {
        // ASSERT makes any call in an invalid state fail the test.
        shadowOf(PlayAudioService.objPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        for (String path : new String[]{A, C, D}) {
            ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException());
        }
        // No path can prepare now, so next stops without playing and toasts.
        press(R.id.next);
        assertFalse(PlayAudioService.objPlayer.isPlaying());
        assertEquals("Audio Format Not Supported in background for this video.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callResumesOnlyAudioItPausedAndEndsWithService() {
        TelephonyManager tm = (TelephonyManager) service.get().getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses the audio and idle resumes it.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(PlayAudioService.objPlayer.isPlaying());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(PlayAudioService.objPlayer.isPlaying());
        // Paused by the user first, the audio stays paused after the call ends.
        press(R.id.play);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(PlayAudioService.objPlayer.isPlaying());
        // Destroying the service stops its phone-state listening.
        service.destroy();
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(tm).getEventFlags());
    }

    @Test
    public void returnSlotPostsPanelWhoseButtonsReachTheAudio() {
        // NotificationReturnSlot finishes at once after posting notification 2 with the same
        // panel.
        NotificationReturnSlot slot = Robolectric.buildActivity(NotificationReturnSlot.class,
                new Intent(app, NotificationReturnSlot.class)).setup().get();
        assertTrue(slot.isFinishing());
        View panel = panel(2);
        assertEquals("a.mp4", ((TextView) panel.findViewById(R.id.textSongName)).getText().toString());
        // Its buttons reach the running service: play pauses, and close removes 101 and stops the
        // service.
        press(panel, R.id.play);
        assertFalse(PlayAudioService.objPlayer.isPlaying());
        press(panel, R.id.cross);
        assertNull(shadowOf(nm).getNotification(101));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
