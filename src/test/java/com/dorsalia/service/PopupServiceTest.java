/*
 * Runs one suite for each of the four popup services. Each service is started by Popups.tap the
 * way the gallery starts it, and each test drives the floating window it adds: sizing and
 * dragging, play/pause and the seek bar, next/previous over a list with a flagged entry, repeat
 * modes, mute, subtitles, minimize and restore through the notification, close, the home key and
 * phone calls, and the app button. Each parameter row gives the service, the StartService*
 * activity its notification opens, the name of its background MediaPlayer field and the suffix of
 * its previous_url_service field. PopupServiceCase resets the shared statics around every test.
 */
package com.dorsalia.service;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorsalia.Gallary.Activity.GalleryActivityNew;
import com.norvanex.videopopup.videoplaye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static com.dorsalia.service.Popups.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every job of each popup service (the single popup and the three of "multiple popups"), each
 * started as GridViewVideoAdapter.playVideo starts it and reopened through its own StartService*.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PopupServiceTest extends PopupServiceCase {
    /**
     * The first column only names each run in the report.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> services() {
        // DefaultService pairs with suffix "4" because its static is previous_url_service4.
        // serviceThree keeps its background player in a field named backgroundPlayer rather than
        // audioPlayer.
        return Arrays.asList(new Object[][] {
                { "DefaultService", DefaultService.class, StartDefaultService.class, "audioPlayer", "4" },
                { "serviceOne", serviceOne.class, StartService.class, "audioPlayer", "1" },
                { "serviceTwo", serviceTwo.class, StartService2.class, "audioPlayer", "2" },
                { "serviceThree", serviceThree.class, StartService3.class, "backgroundPlayer", "3" } });
    }

    /**
     * The StartService* activity this service's notification content intent must open.
     */
    final Class<? extends Activity> opener;
    /**
     * Suffix of the service's previous_url_service static, read by
     * closeRemovesWindowAndFreesItsSlot.
     */
    final String number;
    Application app = RuntimeEnvironment.getApplication();

    public PopupServiceTest(String name, Class<? extends Service> service, Class<? extends Activity> opener,
            String audioField, String number) {
        super(service, audioField);
        this.number = number;
        this.opener = opener;
    }

    /** Taps the notification: its StartService* runs and starts the popup service again. */
    Intent tapNotification(Notification n) {
        // Reads the intent inside the notification's PendingIntent, which is what a tap would
        // send, and checks that it targets this service's opener.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(opener.getName(), opened.getComponent().getClassName());
        // Creating the opener is enough for it to start the service again; the started intent is
        // read back from the application shadow.
        Robolectric.buildActivity(opener, opened).create();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), restart.getComponent().getClassName());
        return restart;
    }

    @Test
    public void floatsVideoInWindowSizedFromItsShapeAndDragMovesIt() {
        // Position 0 is A, so the window must play A.
        tap(0);
        View w = window();
        assertEquals(A, playing(w));
        assertTrue(video(w).isPlaying());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params(w).type);
        // Player reports 640x360 by default. The window is sized to a width of 260 and a height of
        // 146, since 260 × 360 / 640 = 146.25, truncated.
        prepare(w, new Player());
        assertEquals(260, params(w).width);
        assertEquals(146, params(w).height);
        // The window is expected to move by the finger's offset, from 0,0 to 30,-20.
        drag(w, 30, -20);
        assertEquals(30, params(w).x);
        assertEquals(-20, params(w).y);

        click(w, R.id.forword_btn);
        Player portrait = new Player();
        portrait.width = 360;
        portrait.height = 640;
        prepare(w, portrait);
        // A portrait video of 360x640 gives 150 wide and 266 high, since 150 × 640 / 360 ≈ 266.7,
        // truncated.
        assertEquals(150, params(w).width);
        assertEquals(266, params(w).height);
    }

    @Test
    public void playPauseSeekBarAndTimes() {
        ServiceController<? extends Service> c = tap(0);
        View w = window();
        click(w, R.id.play_btn);
        assertFalse(video(w).isPlaying());
        assertEquals(R.drawable.play, icon(w, R.id.play_btn));
        click(w, R.id.play_btn);
        assertTrue(video(w).isPlaying());
        assertEquals(R.drawable.pause_1, icon(w, R.id.play_btn));

        // Duration 200000 ms is 3:20. Seeking to 65000 ms gives 1:05 and a progress of 65000 × 100
        // / 200000 = 32.5, shown as 32. Setting the bar to 50 and releasing it seeks to half of
        // 200000, which is 100000.
        shadowOf(video(w)).setDuration(200000);
        video(w).seekTo(65000);
        idle(100);
        assertEquals("1:05", ((TextView) w.findViewById(R.id.mplayer_curpos)).getText().toString());
        assertEquals("3:20", ((TextView) w.findViewById(R.id.mplayer_maxpos)).getText().toString());
        SeekBar bar = w.findViewById(R.id.mplayer_seekbar);
        assertEquals(32, bar.getProgress());
        bar.setProgress(50);
        ((SeekBar.OnSeekBarChangeListener) c.get()).onStopTrackingTouch(bar);
        assertEquals(100000, video(w).getCurrentPosition());
    }

    @Test
    public void nextAndPreviousSkipFlaggedEntriesAndWrap() {
        tap(0);
        View w = window();
        // Forward from A skips the flagged entry at index 1 and lands on C.
        click(w, R.id.forword_btn);
        assertEquals(C, playing(w));
        click(w, R.id.forword_btn);
        assertEquals(D, playing(w));
        // Forward from D, the last entry, wraps to A and shows the "First" toast.
        click(w, R.id.forword_btn);
        assertEquals(A, playing(w));
        assertEquals("First Video of Folder", ShadowToast.getTextOfLatestToast());
        // Backward from A wraps to D with the "Last" toast, then steps C and skips the flagged
        // entry again to reach A.
        click(w, R.id.backword_btn);
        assertEquals(D, playing(w));
        assertEquals("Last Video of Folder", ShadowToast.getTextOfLatestToast());
        click(w, R.id.backword_btn);
        assertEquals(C, playing(w));
        click(w, R.id.backword_btn);
        assertEquals(A, playing(w));
    }

    @Test
    public void repeatButtonCyclesIconsAndRulesCompletion() {
        // Starts on D, the last entry, so the repeat-list step below has to wrap.
        tap(3);
        View w = window();
        assertEquals(R.drawable.popup_pause_one, icon(w, R.id.suffle_btn));
        // In the first mode a finished video stays stopped and the button shows play.
        complete(w);
        assertEquals(R.drawable.play, icon(w, R.id.play_btn));
        click(w, R.id.suffle_btn);
        assertEquals(R.drawable.popup_reapeat_one, icon(w, R.id.suffle_btn));
        video(w).pause();
        // In repeat-one mode a finished video restarts: D plays again even though it was paused
        // first.
        complete(w);
        assertEquals(D, playing(w));
        assertTrue(video(w).isPlaying());
        click(w, R.id.suffle_btn);
        assertEquals(R.drawable.popup_reapeat_list, icon(w, R.id.suffle_btn));
        // In repeat-list mode completion moves on, with the same wrap and skip as the forward
        // button: D goes to A, then A goes to C.
        complete(w);
        assertEquals(A, playing(w));
        complete(w);
        assertEquals(C, playing(w));
        // A third click returns to the first mode, so the button cycles through three states.
        click(w, R.id.suffle_btn);
        assertEquals(R.drawable.popup_pause_one, icon(w, R.id.suffle_btn));
    }

    @Test
    public void muteButtonSilencesThePlayerAndBack() {
        tap(0);
        View w = window();
        Player player = new Player();
        // The mute button keeps the current video; the volume is only applied when the next
        // onPrepared passes in a player.
        click(w, R.id.popup_btn);
        assertEquals(A, playing(w));
        prepare(w, player);
        // Player.volume starts at -1, so 0 proves setVolume(0, 0) was called on prepare. The
        // second prepare must set it back to 100.
        assertEquals(0, player.volume, 0);
        assertEquals(R.drawable.mute_blue_60, icon(w, R.id.popup_btn));
        click(w, R.id.popup_btn);
        prepare(w, player);
        assertEquals(100, player.volume, 0);
        assertEquals(R.drawable.volume_icon, icon(w, R.id.popup_btn));
    }

    @Test
    public void showsSrtBesideVideoInTimeAndHidesWithoutOne() throws Exception {
        settings.setSubtitle(true);
        // Two cues: 1.0 to 3.0 s with two lines, and 4.0 to 5.0 s with one. srt writes them to
        // a.srt beside a.mp4.
        srt(A, "1\n00:00:01,000 --> 00:00:03,000\nHello\nthere\n\n2\n00:00:04,000 --> 00:00:05,000\nBye\n");
        tap(0);
        View w = window();
        TextView subs = w.findViewById(R.id.subs_box);
        Player player = new Player();
        prepare(w, player);
        assertEquals(View.VISIBLE, subs.getVisibility());
        // Before any cue time the box is visible but empty.
        assertEquals("", subs.getText().toString());
        player.at = 1500;
        idle(100);
        // At 1500 ms the first cue is shown with its line break kept. At 4200 ms the second cue
        // replaces it.
        assertEquals("Hello\nthere", subs.getText().toString());
        player.at = 4200;
        idle(100);
        assertEquals("Bye", subs.getText().toString());

        click(w, R.id.forword_btn);
        // C has no .srt file, so after moving to it and preparing, the box is hidden.
        prepare(w, new Player());
        assertEquals(View.GONE, subs.getVisibility());
    }

    @Test
    public void minimizeGoesOnAsAudioAndItsNotificationBringsPopupBackAtPosition() {
        settings.setbackgroundplayingPopup(true);
        // Gives A a 60-second duration in the MediaPlayer shadow so the background player can play
        // and advance past 4000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(A), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ServiceController<? extends Service> c = tap(0);
        View w = window();
        video(w).seekTo(4000);
        // With background playing on, minimize removes the window and hands playback to the
        // service's own MediaPlayer.
        click(w, R.id.minimize);
        assertTrue(windows().isEmpty());
        assertTrue(audio(c).isPlaying());
        // Lets a second pass, so the audio position moves beyond the 4000 ms where video stopped.
        idle(1000);
        Intent restart = tapNotification(shadowOf(c.get()).getLastForegroundNotification());
        // The restore must resume near this audio position, not at the 4000 ms where the window
        // was left.
        int at = audio(c).getCurrentPosition();
        assertTrue(at > 4000);

        // Delivers the restart intent to the same running instance, startId 2, as a running
        // service would receive it.
        c.withIntent(restart).startCommand(0, 2);
        // The original view is added back rather than a new one, and video resumes within 50 ms of
        // the audio position.
        assertSame(w, window());
        assertEquals(A, playing(w));
        assertEquals(at, video(w).getCurrentPosition(), 50);
        assertTrue(video(w).isPlaying());
    }

    @Test
    public void minimizeLeavesNotificationThatRestoresAtPosition() {
        // Position 2 is C. Without background playing, minimize stops the service entirely.
        ServiceController<? extends Service> c = tap(2);
        video(window()).seekTo(7000);
        click(window(), R.id.minimize);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        c.destroy();
        Notification reopen = null;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            // Takes the last notification that carries a content intent; that one is the reopen
            // notification.
            if (n.contentIntent != null) reopen = n;
        }
        // A new service instance is started from the reopen intent, since the old one was
        // destroyed.
        start(service, tapNotification(reopen));
        View w = window();
        assertEquals(C, playing(w));
        // The restored window seeks to the saved 7000 ms and keeps the list position, so forward
        // still goes from C to D.
        assertEquals(7000, video(w).getCurrentPosition());
        click(w, R.id.forword_btn);
        assertEquals(D, playing(w));
    }

    @Test
    public void closeRemovesWindowAndFreesItsSlot() {
        boolean single = service == DefaultService.class;
        ServiceController<? extends Service> c = tap(0);
        // Sets the counter as though two multiple popups were open, so the decrement to 1 shows
        // this close frees one slot. The single DefaultService leaves the counter at 0.
        if (!single) GalleryActivityNew.counter = 2;
        click(window(), R.id.cross);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        // The gallery may play the same video again; a multiple popup gives back its slot.
        assertNull(ReflectionHelpers.getStaticField(service, "previous_url_service" + number));
        assertEquals(single ? 0 : 1, GalleryActivityNew.counter);
    }

    @Test
    public void homePressShrinksFullScreenPopupAndCallsPauseAndResume() throws Exception {
        ServiceController<? extends Service> c = tap(0);
        View w = window();
        prepare(w, new Player());
        click(w, R.id.fullscreenplayer);
        // The switch to full screen changes the width while the clock runs, so the loop sleeps for
        // real and drains the main looper, giving up after 250 rounds of 20 ms, about 5 s.
        for (int i = 0; i < 250 && params(w).width == 260; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(470, params(w).width);
        // A close-system-dialogs broadcast with reason "homekey" is the home-press signal, and it
        // must bring the window back to the small width of 260.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertEquals(260, params(w).width);

        TelephonyManager phone = (TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call must pause the video and show the play icon; returning to idle must
        // resume it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(video(w).isPlaying());
        assertEquals(R.drawable.play, icon(w, R.id.play_btn));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(video(w).isPlaying());
        assertEquals(R.drawable.pause_1, icon(w, R.id.play_btn));
    }

    @Test
    public void appButtonOpensGalleryInPopupModeOrAsksForOverlayPermission() {
        tap(0);
        // With overlay permission granted, the app button opens the gallery in popup mode
        // ("popumode").
        ShadowSettings.setCanDrawOverlays(true);
        click(window(), R.id.app);
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), gallery.getComponent().getClassName());
        assertEquals("popumode", gallery.getStringExtra("fullscreenmode"));

        ShadowSettings.setCanDrawOverlays(false);
        click(window(), R.id.app);
        // Without overlay permission, no activity starts and a dialog asks for the permission
        // instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Permission needed", dialog.getTitle().toString());
        assertEquals(app.getString(R.string.System_permission_dialog_message), dialog.getMessage().toString());
    }
}
