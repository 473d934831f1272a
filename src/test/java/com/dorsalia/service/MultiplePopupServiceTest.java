/*
 * Parameterized Robolectric tests that run one set of checks against each of the three services
 * behind "multiple popups". Each row gives the service class and the name of its background-audio
 * field, since serviceThree names that field differently; PopupServiceCase uses both to start the
 * service and reach its player. The tests cover skipping failed videos, sizing after mute, cleanup
 * when the service stops, and the window type of the permission dialog.
 */
package com.dorsalia.service;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.norvanex.videopopup.videoplaye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static com.dorsalia.service.Popups.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The error, mute, permission and stop rules of the three popups of "multiple popups", each
 * started as GridViewVideoAdapter.playVideo starts it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MultiplePopupServiceTest extends PopupServiceCase {
    @Parameters(name = "{0}")
    public static List<Object[]> services() {
        // The row name becomes the test label through the {0} pattern, so a failure shows which
        // service broke.
        return Arrays.asList(new Object[][] {
                { "serviceOne", serviceOne.class, "audioPlayer" },
                { "serviceTwo", serviceTwo.class, "audioPlayer" },
                { "serviceThree", serviceThree.class, "backgroundPlayer" } });
    }

    public MultiplePopupServiceTest(String name, Class<? extends Service> service, String audioField) {
        super(service, audioField);
    }

    @Test
    public void previousStepsOverAFailedEntryOnlyOnce() {
        tap(2);
        View w = window();
        // Entry 2 fails and playback moves on to D; going back from D steps over the failed entry
        // and lands on A.
        error(w);
        assertEquals(D, playing(w));
        click(w, R.id.backword_btn);
        assertEquals(A, playing(w));
        click(w, R.id.forword_btn);
        click(w, R.id.forword_btn);
        click(w, R.id.backword_btn);
        // After going forward twice and back once, C plays again, so the failed entry is skipped
        // only on the first step back.
        assertEquals(C, playing(w));
    }

    @Test
    public void fileFailingAfterA1080VideoIsRetriedOnceThenSkipped() {
        tap(0);
        View w = window();
        Player hd = new Player();
        hd.width = 1920;
        hd.height = 1080;
        // A 1920x1080 video is prepared first, so the failure of the next file is handled as one
        // that follows a 1080 video.
        prepare(w, hd);
        click(w, R.id.forword_btn);
        error(w);
        // The first error retries the same file, so C is still playing; a second error moves on to
        // D.
        assertEquals(C, playing(w));
        error(w);
        assertEquals(D, playing(w));
    }

    @Test
    public void afterMuteTheNextVideoIsStillSizedFromItsShapeAndStaysMuted() {
        tap(0);
        View w = window();
        click(w, R.id.popup_btn);
        prepare(w, new Player());
        click(w, R.id.forword_btn);
        Player portrait = new Player();
        portrait.width = 360;
        portrait.height = 640;
        prepare(w, portrait);
        // The window is 150 wide and 150 × 640 / 360 = 266.67 tall, truncated to 266, so the size
        // still follows the portrait shape after mute, and the new player's volume stays 0.
        assertEquals(150, params(w).width);
        assertEquals(266, params(w).height);
        assertEquals(0, portrait.volume, 0);
    }

    @Test
    public void stoppedServiceDropsItsTickerAndCallListener() {
        ServiceController<? extends Service> c = tap(0);
        click(window(), R.id.cross);
        c.destroy();
        Handler ticker = ReflectionHelpers.getField(c.get(), "mHandler");
        // After destroy the ticker must hold no pending update task, or it would keep firing on a
        // dead service.
        assertFalse(ticker.hasCallbacks(ReflectionHelpers.getField(c.get(), "mUpdateTimeTask")));
        TelephonyManager phone = (TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE shows the phone-state listener was unregistered when the service stopped.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
    }

    @Test
    public void audioThatCannotPlayInBackgroundIsReleasedWhenTheServiceStops() {
        settings.setbackgroundplayingPopup(true);
        // A player that cannot take the file does not start, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        ServiceController<? extends Service> c = tap(0);
        click(window(), R.id.minimize);
        // Minimizing to audio that cannot play stops the service, and destroy must then release
        // the audio player to END.
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        c.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio(c)).getState());
    }

    @Test
    public void permissionDialogFromThePopupIsAnOverlayWindow() {
        tap(0);
        // Overlay permission is revoked after the popup is shown, so the app button must ask for
        // it again.
        ShadowSettings.setCanDrawOverlays(false);
        click(window(), R.id.app);
        // A dialog started from a service has no activity window, so it is shown as an application
        // overlay.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().type);
    }
}
