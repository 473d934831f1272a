/*
 * Robolectric tests drive GalleryActivityNew through its folder grid, spinner, buttons and camera
 * results, with FakeMediaStore answering its media queries from real files on emulated storage.
 * setUp resets the activity's static mode flags and popup counter, registers the provider and
 * writes four videos in two folders with chosen sizes, ages and durations. start launches the
 * activity with the flag, fullscreenmode and inputType extras and then idles the main looper, as
 * the tap helpers also do, so posted loading and click work finishes before any assertion. The
 * listed videos and the chosen clips live in static lists, which the tests read directly after
 * each action.
 */
package com.dorsalia.Gallary.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalia.Gallary.Adapters.BucketGridVideoAdapter;
import com.dorsalia.Gallary.Adapters.GridViewVideoAdapter;
import com.dorsalia.Gallary.Model.CustomListCutInfo;
import com.dorsalia.Gallary.Model.MethodsClass;
import com.dorsalia.playerModule.MainActivity;
import com.dorsalia.service.DefaultService;
import com.dorsalia.service.serviceOne;
import com.dorsalia.setting.AppSettings;
import com.dorsalia.setting.SettingActivity;
import com.norvanex.videopopup.videoplaye.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dorsalia.Gallary.Activity.FakeMediaStore.video;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityNewTest {
    /**
     * Set in setUp; assertions compare listed paths and intent extras against these files' paths.
     */
    File beach, shortClip, flv, cat;

    @Before
    public void setUp() throws Exception {
        // These statics outlive an activity and carry over between tests in one run, so each test
        // starts in plain full-screen mode with no popups counted.
        GalleryActivityNew.FullScreenMode = GalleryActivityNew.PopupMode = false;
        GalleryActivityNew.counter = 0;
        GalleryActivityNew.servic1 = true;
        FakeMediaStore.register();
        // Trips gets beach (1536 bytes, 30 minutes old, 5 s), old.flv (20 minutes) and short.mp4
        // (1 MB, 10 minutes, 800 ms, under the one-second limit); Camera gets cat, the newest at 5
        // minutes.
        beach = video("Movies/Trips/beach.mp4", 1536, 30, 5000);
        flv = video("Movies/Trips/old.flv", 2048, 20, 5000);
        shortClip = video("Movies/Trips/short.mp4", 1048576, 10, 800);
        cat = video("DCIM/Camera/cat.mp4", 500, 5, 3000);
    }

    /** Opens the gallery with the extras FirstScreenActivity sends. */
    private GalleryActivityNew open(String flag, String mode) {
        return start(flag, mode, "video").get();
    }

    private ActivityController<GalleryActivityNew> start(String flag, String mode, String inputType) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GalleryActivityNew.class)
                .putExtra("flag", flag).putExtra("inputType", inputType).putExtra("fullscreenmode", mode);
        // setup takes the activity through create, start and resume before the looper is idled.
        ActivityController<GalleryActivityNew> c = Robolectric.buildActivity(GalleryActivityNew.class, i).setup();
        settle();
        return c;
    }

    private static void settle() {
        // Runs queued main-thread tasks and any delayed by up to 100 ms of emulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(GalleryActivityNew a, int pos) {
        // findViewHolderForAdapterPosition gives null for a position with no bound view holder, so
        // only rows laid out in the grid can be used.
        return a.imagegrid.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * The click goes to the parent of the bucket row's image, not to the image view itself.
     */
    private static void tapFolder(GalleryActivityNew a, int pos) {
        ((View) row(a, pos).findViewById(R.id.imageViewFromMediaChooserBucketRowView).getParent()).performClick();
        settle();
    }

    private static void tapVideo(GalleryActivityNew a, int pos) {
        // Video rows take the click on the image view itself.
        row(a, pos).findViewById(R.id.imageViewFromMediaChooserGridItemRowView).performClick();
        settle();
    }

    private static List<String> listed() {
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < GridViewVideoAdapter.mGalleryModelList.size(); i++)
            urls.add(GridViewVideoAdapter.mGalleryModelList.get(i).url);
        return urls;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void opensOnFolderListWithSpinner() {
        GalleryActivityNew a = open("single", "fullscreen");
        assertTrue(a.imagegrid.getAdapter() instanceof BucketGridVideoAdapter);
        // Two buckets, Camera and Trips, each shown with its name and full folder path; the
        // spinner opens on its second entry, Folder.
        assertEquals(2, a.imagegrid.getAdapter().getItemCount());
        View camera = row(a, 0), trips = row(a, 1);
        assertEquals("Camera", text(camera, R.id.nameTextViewFromMediaChooserBucketRowView));
        assertEquals(cat.getParent(), text(camera, R.id.nameTextViewBucketPath));
        assertEquals("Trips", text(trips, R.id.nameTextViewFromMediaChooserBucketRowView));
        assertEquals(beach.getParent(), text(trips, R.id.nameTextViewBucketPath));
        assertNotNull(((ImageView) trips.findViewById(R.id.imageViewFromMediaChooserBucketRowView)).getDrawable());
        assertEquals(2, a.gallerySpinner.getCount());
        assertEquals("Video Gallery", a.gallerySpinner.getItemAtPosition(0));
        assertEquals("Folder", a.gallerySpinner.getItemAtPosition(1));
        assertEquals(1, a.gallerySpinner.getSelectedItemPosition());
    }

    @Test
    public void imageInputListsImageFolders() throws Exception {
        // video() writes images too, here with 0 ms duration; the image query lists only .jpg
        // files, so Holiday is the one folder.
        File sea = video("Pictures/Holiday/sea.jpg", 100, 1, 0);
        GalleryActivityNew a = start("single", "fullscreen", "image").get();
        assertEquals(1, a.imagegrid.getAdapter().getItemCount());
        assertEquals("Holiday", text(row(a, 0), R.id.nameTextViewFromMediaChooserBucketRowView));
        tapFolder(a, 0);
        assertEquals(Arrays.asList(sea.getPath()), listed());
    }

    @Test
    public void folderShowsItsVideosSpinnerShowsAllAndBackReturns() {
        GalleryActivityNew a = open("single", "fullscreen");
        tapFolder(a, 1);
        assertEquals("Trips", a.currentPath.getText().toString());
        assertEquals(View.GONE, a.gallerySpinner.getVisibility());
        // Newest first: short.mp4 (10 minutes) before beach.mp4 (30 minutes), with 1048576 bytes
        // shown as "1 MB" and 1536 as "1.50 KB".
        assertEquals(Arrays.asList(shortClip.getPath(), beach.getPath()), listed());
        assertEquals("1 MB", text(row(a, 0), R.id.size));
        assertEquals("1.50 KB", text(row(a, 1), R.id.size));

        // Back from a folder returns to the bucket grid and shows the spinner again.
        a.onBackPressed();
        settle();
        assertTrue(a.imagegrid.getAdapter() instanceof BucketGridVideoAdapter);
        assertEquals(View.VISIBLE, a.gallerySpinner.getVisibility());
        a.gallerySpinner.setSelection(0);
        settle();
        // All videos, newest first: cat (5 minutes), short (10), beach (30).
        assertEquals(Arrays.asList(cat.getPath(), shortClip.getPath(), beach.getPath()), listed());

        // Back from the all-videos list returns to folders without finishing; only a further back
        // finishes.
        a.onBackPressed();
        settle();
        assertFalse(a.isFinishing());
        assertTrue(a.imagegrid.getAdapter() instanceof BucketGridVideoAdapter);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void tapRefusesShortVideoAndPlaysLongOneFullScreen() {
        GalleryActivityNew a = open("single", "fullscreen");
        tapFolder(a, 1);
        tapVideo(a, 0);
        // short.mp4 lasts 800 ms, so the tap shows the dialog and starts nothing.
        assertEquals("Video should be more than 1 second.", dialogMessage());
        assertNull(shadowOf(a).getNextStartedActivity());
        tapVideo(a, 1);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        // The path reaches MainActivity in the "id" extra.
        assertEquals(beach.getPath(), play.getStringExtra("id"));
    }

    @Test
    public void popupModeStartsPopupServiceUpToThree() {
        // Opened with fullscreenmode "popumode"; a video tap then starts a popup service instead
        // of MainActivity.
        GalleryActivityNew a = open("single", "popumode");
        AppSettings.getSettings(a).setMultipleView(false);
        tapFolder(a, 1);
        tapVideo(a, 1);
        // With multiple view off, DefaultService gets the video in "popup" mode and the path is
        // kept in the static videourl.
        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DefaultService.class.getName(), popup.getComponent().getClassName());
        assertEquals("popup", popup.getStringExtra("mode"));
        assertEquals(beach.getPath(), GalleryActivityNew.videourl);

        AppSettings.getSettings(a).setMultipleView(true);
        // With multiple view on, serviceOne is started and the counter goes from 0 to 1.
        tapVideo(a, 1);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(serviceOne.class.getName(), popup.getComponent().getClassName());
        assertEquals(1, GalleryActivityNew.counter);

        // At 3 open popups the tap only toasts the limit and starts no service.
        GalleryActivityNew.counter = 3;
        tapVideo(a, 1);
        assertEquals("Maximum Of 3 Popups Allowed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Set back off so the stored true value does not reach later tests.
        AppSettings.getSettings(a).setMultipleView(false);
    }

    @Test
    public void cameraCaptureIsReadBack() throws Exception {
        GalleryActivityNew a = open("multy", "fullscreen");
        ShadowActivity s = shadowOf(a);
        // Captures are expected in this folder under external storage, named by a string resource.
        String folder = Environment.getExternalStorageDirectory() + "/" + a.getString(R.string.CamerarecordingsfolderName);

        a.videocaptureBtn.performClick();
        Intent capture = s.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        String out = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        assertEquals(folder, new File(out).getParent());
        // A 600 ms recording at the output path is refused; the dialog's positive button starts
        // another capture.
        video(out, 100, 0, 600);
        s.receiveResult(capture, Activity.RESULT_OK, null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pl.Record another video. Video should be more than 1 second.", dialogMessage());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        capture = s.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());

        a.videocaptureBtn.performClick();
        capture = s.getNextStartedActivityForResult().intent;
        out = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // A 4000 ms recording is accepted: the counter shows one clip whose segment name is the
        // output path.
        video(out, 100, 0, 4000);
        s.receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(" 1 Clip", a.tv_videoCounter.getText().toString());
        assertEquals(out, GalleryActivityNew.selectedVideoPathLocal.get(0).getSegmentname());

        a.videocaptureBtn.performClick();
        // RESULT_CANCELED and any other non-OK code each give their own toast.
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(a.getString(R.string.gallery_recording_cancle), ShadowToast.getTextOfLatestToast());
        a.videocaptureBtn.performClick();
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER, null);
        assertEquals(a.getString(R.string.gallery_recording_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The event lands on the cell's center in the grid's coordinates, since getLeft and getTop are
     * relative to the parent; the shared downTime ties down, move and up into one gesture.
     */
    private static void touch(View grid, int action, View cell, long downTime) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(e);
        // recycle returns the event to MotionEvent's pool once it has been dispatched.
        e.recycle();
    }

    @Test
    public void multiModeCollectsReordersDeletesAndMerges() {
        GalleryActivityNew a = open("multy", "fullscreen");
        // The spinner's first entry lists all videos: position 0 is cat, 1 short, 2 beach.
        a.gallerySpinner.setSelection(0);
        settle();
        tapVideo(a, 0);
        assertEquals(" 1 Clip", a.tv_videoCounter.getText().toString());
        // With a single clip, done only shows the merge toast.
        a.doneButton.performClick();
        assertEquals(a.getString(R.string.gallery_merge_video_toast), ShadowToast.getTextOfLatestToast());
        tapVideo(a, 2);
        assertEquals(" 2 Clip", a.tv_videoCounter.getText().toString());
        List<CustomListCutInfo> clips = GalleryActivityNew.selectedVideoPathLocal;
        assertEquals(cat.getPath(), clips.get(0).getSegmentname());

        // long press the first clip and drag it over the second
        View first = a.gridView.getChildAt(0), second = a.gridView.getChildAt(1);
        long down = SystemClock.uptimeMillis();
        touch(a.gridView, MotionEvent.ACTION_DOWN, first, down);
        settle();
        // A further second of idling lets the long-press delay pass before the move starts the
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(a.gridView, MotionEvent.ACTION_MOVE, second, down);
        touch(a.gridView, MotionEvent.ACTION_UP, second, down);
        settle();
        // Dropping cat on beach swaps the two in the shared static list.
        assertEquals(beach.getPath(), clips.get(0).getSegmentname());
        assertEquals(cat.getPath(), clips.get(1).getSegmentname());

        a.doneButton.performClick();
        // With two clips, done switches the title to the merge view.
        assertEquals(a.getString(R.string.MergeVideo).toUpperCase(), a.currentPath.getText().toString());

        // Deleting the first cell, beach, leaves cat alone and one clip counted.
        a.gridView.getChildAt(0).findViewById(R.id.imDeleteSeg).performClick();
        assertEquals(" 1 Clip", a.tv_videoCounter.getText().toString());
        assertEquals(cat.getPath(), clips.get(0).getSegmentname());

        // The list already holds one clip, so nine taps are added and the tenth is refused with a
        // toast, leaving 10.
        for (int i = 0; i < 10; i++) tapVideo(a, 2);
        assertEquals(10, clips.size());
        assertEquals(a.getString(R.string.merge_max_video_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsButtonOpensSettings() {
        GalleryActivityNew a = open("single", "fullscreen");
        a.settingButton.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void captureIsReadBackByTheActivityRecreatedWhileTheCameraWasOpen() throws Exception {
        // The controller is kept so the activity can be recreated while the camera intent is
        // pending.
        ActivityController<GalleryActivityNew> c = start("multy", "fullscreen", "video");
        c.get().videocaptureBtn.performClick();
        Intent capture = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        String out = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        video(out, 100, 0, 4000);
        // The result reaches a new instance, so the output path must survive recreation for the
        // clip to be added.
        GalleryActivityNew a = c.recreate().get();
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(out, GalleryActivityNew.selectedVideoPathLocal.get(0).getSegmentname());
    }

    @Test
    public void captureWithUnreadableDurationAsksOnceToRecordAgain() throws Exception {
        GalleryActivityNew a = open("multy", "fullscreen");
        a.videocaptureBtn.performClick();
        // No file or duration is written for the output path, so the recording's duration cannot
        // be read.
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Exactly one new dialog is shown and no clip is kept.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("Pl.Record another video. Video should be more than 1 second.", dialogMessage());
        assertTrue(GalleryActivityNew.selectedVideoPathLocal.isEmpty());
    }

    @Test
    public void deletingAClipKeepsTheSelectionOnItsClipAndTakesOffItsTime() {
        GalleryActivityNew a = open("multy", "fullscreen");
        // Four clips: beach first (5 s), then three of cat.
        for (int i = 0; i < 4; i++)
            GalleryActivityNew.selectedVideoPathLocal.add(new CustomListCutInfo(i == 0 ? beach.getPath() : cat.getPath(), i));
        // 9000 less beach's 5000 leaves 4000 once beach is deleted.
        a.TotalTime = 9000;
        a.selectedPosition = 2;
        // Deleting a clip before the selection shifts it down: 2 becomes 1.
        a.deleteMergeSegment(0);
        assertEquals(1, a.selectedPosition);
        assertEquals(4000, a.TotalTime);
        // Deleting the selected clip at 1 moves the selection to 0.
        a.deleteMergeSegment(1);
        assertEquals(0, a.selectedPosition);
        a.selectedPosition = 1;
        // From 1, deleting index 0 shifts it to 0; four clips less three deletions leaves one.
        a.deleteMergeSegment(0);
        assertEquals(0, a.selectedPosition);
        assertEquals(" 1 Clip", a.tv_videoCounter.getText().toString());
    }

    @Test
    public void sizesAreShownInTheLargestFittingUnit() {
        // Units step by 1024 and stop at GB; whole values print without decimals and others with
        // two, so 2^41 bytes reads "2048.00 GB".
        MethodsClass m = new MethodsClass();
        assertEquals("500 Byte", m.setBytes(500));
        assertEquals("1 KB", m.setBytes(1024));
        assertEquals("1.50 KB", m.setBytes(1536));
        assertEquals("1 MB", m.setBytes(1048576));
        assertEquals("2.50 MB", m.setBytes(2621440));
        assertEquals("1 GB", m.setBytes(1073741824L));
        assertEquals("2048.00 GB", m.setBytes(2199023255552L));
    }
}
