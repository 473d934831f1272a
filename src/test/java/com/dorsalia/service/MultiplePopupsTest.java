/*
 * Drives the gallery under Robolectric with the multiple-popups setting switched on from
 * SettingActivity, and checks how taps on grid videos are shared out over serviceOne, serviceTwo
 * and serviceThree. setUp puts four fake videos in a fake media store, opens the gallery in popup
 * mode and enters the first folder. tapVideo then clicks a grid item, takes the service intent the
 * gallery fired and hands it to a service instance kept in live, so later starts reach the same
 * running service. The tests check the refusal toasts, the cap of three popups,
 * GalleryActivityNew.counter and that a closed popup's slot goes to the next tap.
 */
package com.dorsalia.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dorsalia.Gallary.Activity.FakeMediaStore;
import com.dorsalia.Gallary.Activity.GalleryActivityNew;
import com.dorsalia.Gallary.Adapters.GridViewVideoAdapter;
import com.dorsalia.setting.SettingActivity;
import com.norvanex.videopopup.videoplaye.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dorsalia.service.Popups.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** "Multiple popups" turned on in SettingActivity: gallery taps in popup mode float up to three videos at once. */
@RunWith(RobolectricTestRunner.class)
public class MultiplePopupsTest {
    Application app = RuntimeEnvironment.getApplication();
    GalleryActivityNew gallery;
    /**
     * Running service controllers keyed by service class. tapVideo reuses an entry so a second
     * start reaches the existing instance, as onStartCommand would on a device.
     */
    Map<Class<?>, ServiceController<?>> live = new HashMap<>();

    /** Leaves the shared statics (gallery slots, popup state) as a fresh start has them. */
    @After
    public void tearDown() {
        reset();
    }

    @Before
    public void setUp() throws Exception {
        // Forces the setting off first, so the click on the first row of the settings list decides
        // the state instead of a value left over from another test.
        reset().setMultipleView(false);
        ListView rows = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.listView1);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        FakeMediaStore.register();
        // Adds v1.mp4 to v4.mp4 under Movies, which gives the folder four grid positions, 0 to 3.
        for (int i = 1; i <= 4; i++) FakeMediaStore.video("Movies/v" + i + ".mp4", 100, 10 * i, 5000);
        // The extras open the gallery in single-video popup mode, the state in which a tap starts
        // a popup service rather than a player screen.
        gallery = Robolectric.buildActivity(GalleryActivityNew.class, new Intent(app, GalleryActivityNew.class)
                .putExtra("flag", "single").putExtra("inputType", "video").putExtra("fullscreenmode", "popumode"))
                .setup().get();
        // Lets the gallery finish its main-looper loading before the first folder row is looked
        // up; without it the view holder for position 0 may not exist yet.
        settle();
        ((View) gallery.imagegrid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.imageViewFromMediaChooserBucketRowView).getParent()).performClick();
        settle();
    }

    /**
     * Runs main-looper work due in the next 100 ms, enough for the posted clicks and list updates
     * these tests wait on.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps grid item pos and starts the popup service it asks for, if any, on its live instance; returns that service. */
    Class<?> tapVideo(int pos) throws Exception {
        gallery.imagegrid.findViewHolderForAdapterPosition(pos).itemView
                .findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
        settle();
        Intent started = shadowOf(app).getNextStartedService();
        // A null intent means the gallery refused the tap, as it does when the video is already
        // floating or three popups are open; the caller then checks the toast.
        if (started == null) return null;
        Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
        ServiceController<?> running = live.get(service);
        // A service that stopped itself, for example after its cross was clicked, is dead on a
        // device, so a fresh instance is created instead of reusing the stale one.
        if (running == null || shadowOf(running.get()).isStoppedBySelf())
            live.put(service, running = Robolectric.buildService(service, started).create());
        // startId 1 is passed on each start. The service's work happens in onStartCommand, so it
        // runs for every tap, whether the instance is new or reused.
        running.withIntent(started).startCommand(0, 1);
        return service;
    }

    /**
     * Keeps only the windows that hold a VideoView, in the order the window manager shadow lists
     * them, which is the order they were added.
     */
    static List<View> popups() {
        List<View> popups = new ArrayList<>();
        for (View w : windows()) if (video(w) != null) popups.add(w);
        return popups;
    }

    @Test
    public void firstSecondAndThirdVideoFloatInOwnPopupsAndClosedSlotIsReused() throws Exception {
        assertEquals(serviceOne.class, tapVideo(0));
        // Tapping the same video a second time must start nothing.
        assertNull(tapVideo(0));
        assertEquals("Video already Playing in Popup", ShadowToast.getTextOfLatestToast());
        assertEquals(serviceTwo.class, tapVideo(1));
        assertEquals(serviceThree.class, tapVideo(2));
        assertEquals(3, popups().size());
        // Three services are running, so the gallery's counter has reached its cap of 3.
        assertEquals(3, GalleryActivityNew.counter);
        // popups() index 0 is the first window added (serviceOne's) and index 2 the third
        // (serviceThree's). Each must play the URL its service recorded.
        assertEquals(serviceOne.previous_url_service1, playing(popups().get(0)));
        assertEquals(serviceThree.previous_url_service3, playing(popups().get(2)));

        // A fourth start is refused even for a video of another grid position.
        assertNull(tapVideo(0));
        assertEquals("Maximum Of 3 Popups Allowed", ShadowToast.getTextOfLatestToast());
        // Closes the middle window, serviceTwo's. Its slot must then be the one given to the next
        // tap.
        click(popups().get(1), R.id.cross);
        assertEquals(2, popups().size());
        // Video 1 was serviceTwo's, and the freed slot is serviceTwo's, so the same class comes
        // back.
        assertEquals(serviceTwo.class, tapVideo(1));
        assertEquals(3, popups().size());
    }

    @Test
    public void videoTappedAfterClosingAPopupOpensInAFreeSlotNotInALiveOne() throws Exception {
        tapVideo(0);
        tapVideo(1);
        // Closes serviceOne's window while serviceTwo stays open.
        click(popups().get(0), R.id.cross);
        // The next new video fills the freed serviceOne slot rather than replacing serviceTwo's
        // live video.
        assertEquals(serviceOne.class, tapVideo(2));
        assertEquals(serviceThree.class, tapVideo(3));
        assertEquals(3, GalleryActivityNew.counter);
        assertEquals(3, popups().size());
        for (int i = 0; i < 3; i++) // B, C and D, in the order their windows opened
            assertEquals(GridViewVideoAdapter.mGalleryModelList.get(i + 1).url, playing(popups().get(i)));
        assertNull(tapVideo(0));
        assertEquals("Maximum Of 3 Popups Allowed", ShadowToast.getTextOfLatestToast());

        // Slots in the order their windows were opened: B in serviceTwo, C in serviceOne, D in
        // serviceThree. Each reopened window goes to the end of the list, so index 0 is always the
        // oldest one left.
        Class<?>[] slots = { serviceTwo.class, serviceOne.class, serviceThree.class };
        for (int i = 0; i < 3; i++) { // closes the oldest window, then taps its video again
            click(popups().get(0), R.id.cross);
            assertEquals(slots[i], tapVideo(i + 1));
        }
        assertEquals(3, popups().size());
    }
}
