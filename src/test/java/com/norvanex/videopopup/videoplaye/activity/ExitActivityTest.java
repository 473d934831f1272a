/*
 * Tests ExitActivity, which reads its database from a local JSON file named by the
 * FirebaseDatabase.FILE_PROPERTY system property. start writes the JSON to a temporary file, sets
 * the property, builds the activity and runs the main looper 100 ms so data callbacks land. The
 * parallel arrays NODES, LISTS, EMPTY_LABELS and MORE_LINKS pair each database node, by index,
 * with its RecyclerView, its no-items label and its More link. The tests cover a banner slider
 * with five filled rows, all rows empty, the More links, and back presses through the exit dialog
 * to SplashAdsActivity. tearDown clears the property so one test's file does not carry into the
 * next.
 */
package com.norvanex.videopopup.videoplaye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.norvanex.videopopup.videoplaye.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    /**
     * This is the page that every More link and the exit dialog's yes button are expected to open.
     */
    private static final String DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=Example+Developer";
    /**
     * Order matters here: index i of NODES, LISTS, EMPTY_LABELS and MORE_LINKS all describe the
     * same row.
     */
    private static final int[] NODES = {R.string.Popular_apps_database, R.string.Tools_database,
            R.string.New_release_database, R.string.Music_database, R.string.Photography_database};
    private static final int[] LISTS = {R.id.rvPopularList, R.id.rvMIghtList, R.id.rvNewRelease, R.id.rvVideography, R.id.rvTrending};
    private static final int[] EMPTY_LABELS = {R.id.tvNoPopular, R.id.tvNoMight, R.id.tvNoNewRelease, R.id.tvNoRecomended, R.id.tvNoTranding};
    private static final int[] MORE_LINKS = {R.id.tvMore, R.id.tvMightMore, R.id.tvNewReleaseMore, R.id.tvRecommendedMore, R.id.tvTrandingMore};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The first test sets this to a real PNG path before building entries; the other tests keep
     * the initial value, and none of them checks images.
     */
    private String image = "";

    @After
    public void tearDown() {
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    /** Writes the database file, then starts the exit screen directly, as Android does. */
    private ExitActivity start(JSONObject database) throws Exception {
        File file = folder.newFile();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(database.toString());
        }
        // Must be set before buildActivity so that the activity's first database read finds this
        // file.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private JSONArray entries(String prefix, int count) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 0; i < count; i++) {
            // Entry i gets the name prefix + i and an app URL ending in the same text. For
            // example, prefix banner gives banner0 and banner1, so a test can tell which entry a
            // view or intent came from.
            array.put(new JSONObject().put("imageName", prefix + i).put("appURL", "https://example.org/" + prefix + i).put("imageURL", image));
        }
        return array;
    }

    /** Whether Glide put a loaded picture, not the placeholder, into the view (waits up to 2 s). */
    private static boolean loaded(ImageView view) throws Exception {
        // Polls up to 100 times at 20 ms intervals, running the main looper each time, while the
        // view is empty or still shows the ic_launcher placeholder. Glide decodes on its own
        // threads, so a single idle is not enough.
        for (int i = 0; i < 100 && (view.getDrawable() == null || shadowOf(view.getDrawable()).getCreatedFromResId() == R.mipmap.ic_launcher); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher;
    }

    private static String node(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String caption(View slider) {
        // Follows the TextSliderView stub's layout: the slider's only child is the current slide,
        // whose child 0 is the image and child 1 the caption.
        ViewGroup slide = (ViewGroup) ((ViewGroup) slider).getChildAt(0);
        return ((TextView) slide.getChildAt(1)).getText().toString();
    }

    @Test
    public void bannerAndEveryRowShowTheirEntriesAndTapsOpenTheEntryUrl() throws Exception {
        File png = folder.newFile("logo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 by 8 PNG on disk gives Glide a real file to decode, so loaded can tell the
            // result from the placeholder.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        image = png.getPath();
        JSONObject database = new JSONObject().put(node(R.string.BannerImage_apps_database), entries("banner", 2));
        for (int i = 0; i < NODES.length; i++) {
            // Row i gets i + 1 entries, 1 to 5, so each list's item count shows it read its own
            // node.
            database.put(node(NODES[i]), entries("app" + i + "_", i + 1));
        }
        ExitActivity activity = start(database);

        View slider = activity.findViewById(R.id.slider);
        assertEquals("banner0", caption(slider));
        RecyclerView first = (RecyclerView) activity.findViewById(LISTS[0]);
        assertTrue(loaded((ImageView) ((ViewGroup) ((ViewGroup) slider).getChildAt(0)).getChildAt(0))
                && loaded((ImageView) first.getChildAt(0).findViewById(R.id.imgLogo)));
        // Advancing the clock 3000 ms must move the slider exactly one slide, from banner0 to
        // banner1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("banner1", caption(slider));
        ((ViewGroup) slider).getChildAt(0).performClick();
        // The tap reaches the slide now shown, so the opened URL belongs to the second banner
        // entry.
        assertEquals("https://example.org/banner1", shadowOf(activity).getNextStartedActivity().getDataString());

        for (int i = 0; i < LISTS.length; i++) {
            RecyclerView list = (RecyclerView) activity.findViewById(LISTS[i]);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.GONE, activity.findViewById(EMPTY_LABELS[i]).getVisibility());
            assertEquals(i + 1, list.getAdapter().getItemCount());
            // The last attached child is taken together with its adapter position, because the
            // RecyclerView may lay out only some rows. For row 0, which has one entry, that is
            // app0_0.
            View row = list.getChildAt(list.getChildCount() - 1);
            String entry = "app" + i + "_" + list.getChildAdapterPosition(row);
            assertEquals(entry, ((TextView) row.findViewById(R.id.txtName)).getText().toString());
            row.performClick();
            assertEquals("https://example.org/" + entry, shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void emptyNodesShowTheirNoItemsLabel() throws Exception {
        JSONObject database = new JSONObject();
        for (int node : NODES) {
            // Each node holds an empty object, so every row has zero entries and the banner node
            // is absent altogether.
            database.put(node(node), new JSONObject());
        }
        ExitActivity activity = start(database);
        for (int i = 0; i < LISTS.length; i++) {
            assertEquals(View.VISIBLE, activity.findViewById(EMPTY_LABELS[i]).getVisibility());
            assertEquals(View.GONE, activity.findViewById(LISTS[i]).getVisibility());
        }
        // With no banner node, no slides were added.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.slider)).getChildCount());
    }

    @Test
    public void everyMoreLinkOpensTheDeveloperPage() throws Exception {
        // Even with no data at all, every More link must still work.
        ExitActivity activity = start(new JSONObject());
        for (int id : MORE_LINKS) {
            activity.findViewById(id).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(DEVELOPER_PAGE, intent.getDataString());
        }
    }

    @Test
    public void backShowsTheDialogAndASecondBackGoesToSplashAds() throws Exception {
        ExitActivity activity = start(new JSONObject());
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Yes opens the developer page and dismisses the dialog but leaves the activity running.
        dialog.findViewById(R.id.tvYes).performClick();
        assertEquals(DEVELOPER_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The second back press starts SplashAdsActivity and finishes the exit screen.
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashAdsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // SplashAdsActivity finishes itself during setup.
        assertTrue(Robolectric.buildActivity(SplashAdsActivity.class, next).setup().get().isFinishing());

        // A fresh activity is used to check the No button, which finishes the screen.
        ExitActivity other = start(new JSONObject());
        other.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNo).performClick();
        assertTrue(other.isFinishing());
    }
}
