/*
 * Robolectric tests that drive the first screen the way a real start does: each test reaches
 * FirstScreenActivity only through SplashScreen, then taps its views or popup-menu items and
 * checks the intents, toasts, dialogs, permission requests and network calls that follow. The
 * fields hold the application, its connectivity state and a static link captured in setUp, and
 * tearDown restores them, because the activity reads and changes process-wide statics that later
 * tests would otherwise inherit. The helpers answer permission requests through the framework's
 * own dispatch path, switch the network off and on, and find popup-menu entries by their titles.
 */
package com.dorsalia.popupVideoModule;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorsalia.Gallary.Activity.GalleryActivityNew;
import com.google.firebase.database.FirebaseDatabase;
import com.norvanex.videopopup.videoplaye.R;
import com.norvanex.videopopup.videoplaye.Utils.CommonUtils;
import com.norvanex.videopopup.videoplaye.activity.ExitActivity;
import com.norvanex.videopopup.videoplaye.activity.SplashScreen;
import com.norvanex.videopopup.videoplaye.activity.WebActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenActivityTest {
    private Application app;
    private ConnectivityManager cm;
    /**
     * Captured once so setOnline(true) can restore the emulator's default network after a test has
     * set it to null.
     */
    private NetworkInfo network;
    /**
     * CommonUtils.accountLink is a static the activity can overwrite from a saved or fetched
     * config, so its starting value is kept here for tearDown.
     */
    private String accountLink;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = cm.getActiveNetworkInfo();
        accountLink = CommonUtils.accountLink;
        // The never-ask-again flag lives in a singleton that outlives each activity, so a denial
        // recorded by one test would skip the permission request in the next.
        GetterSetterForPermissions.getInstance().setNeverAskAgain(false);
    }

    @After
    public void tearDown() {
        CommonUtils.accountLink = accountLink;
        // Cleared because the offline-config test leaves a privacy link behind; without this,
        // menuOpensMoreAppsRateAndShareButNoPrivacyWithoutLink would see a link and open a page.
        CommonUtils.privacyPolicy = null;
        // Removing the property stops the next test's activities from reading the database file
        // written by the back-press test.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    /** The launcher, SplashScreen, opens the first screen, as when the app is started. */
    private FirstScreenActivity launch() {
        // Any start queued by an earlier launch is dropped, so the next assertion reads the splash
        // screen's intent and not a stale one.
        shadowOf(app).clearNextStartedActivities();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The intent the splash screen built is reused, so any extras it set reach the first
        // screen as on a device.
        return Robolectric.buildActivity(FirstScreenActivity.class, next).setup().get();
    }

    /** Hands the answer to a permission request to the activity as Android does. */
    private static void answer(Activity activity, ShadowActivity.PermissionsRequest request, int result) {
        // Going through Activity.dispatchRequestPermissionsResult instead of
        // onRequestPermissionsResult runs the framework bookkeeping as well; the results array has
        // one entry, so this only fits single-permission requests such as the Share request for
        // READ_EXTERNAL_STORAGE.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode),
                ClassParameter.from(Intent.class, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result})));
    }

    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    private void setOnline(boolean online) {
        // A null active network is how ConnectivityManager reports no connection, which is the
        // offline case the activity checks for.
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    /** Taps the menu button, then the item with this title in the popup menu it shows. */
    private void menu(FirstScreenActivity activity, String title) {
        // The first child of the content view is the screen's root layout, and its first child is
        // the button that opens the popup menu.
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(0).performClick();
        // The popup is shown through a posted message, so the main looper must run before its
        // window exists.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The popup menu is the window added most recently; its ListView is nested inside
        // decoration views, so findList searches for it.
        ListView list = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by their visible titles, so a renamed menu string fails the test
            // with the AssertionError below rather than clicking the wrong entry.
            if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                list.performItemClick(null, i, 0);
                // Idling again lets the item's click handler and any activity start or toast it
                // posts complete before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the subtree holds
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Reads the "gm" flag from the preferences file named after the package; the empty default
     * means the activity has not yet written it.
     */
    private String gm() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("gm", "");
    }

    @Test
    public void missingPermissionsAreAskedDenialClosesAndNeverAskShowsSettingsDialog() {
        FirstScreenActivity first = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        // Storage write and phone state are requested together in one call, in this order, on the
        // first start.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE}, request.requestedPermissions);
        // A rationale value of true means Android would still show its dialog, so the denial
        // counts as an ordinary one: a toast, then the screen finishes.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("Video Popup needs Read Phone State and  Write Storage Permissions to work.", ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());

        // Denied with "never ask": the next start shows the settings dialog instead of asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, false);
        FirstScreenActivity second = launch();
        request = shadowOf(second).getLastRequestedPermission();
        // With rationale false a denial means "never ask again", and the activity records that in
        // the singleton reset in setUp.
        second.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        FirstScreenActivity third = launch();
        // The third start makes no request at all, because Android would refuse it at once; the
        // settings dialog is shown in its place.
        assertNull(shadowOf(third).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow Permission", shadowOf(dialog).getTitle().toString());
        shadowOf(app).clearNextStartedActivities();
        // The negative button of this dialog opens the app's details page in system settings, with
        // a package: URI naming this app.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(third).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void startOpensGalleryInPopupModeOrAsksOverlayAndMyCreationInFullScreen() {
        grant(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        FirstScreenActivity activity = launch();
        activity.findViewById(R.id.ll_Start).performClick();
        // Without the overlay permission, tapping Start only explains why and starts nothing.
        assertEquals("Permission needed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once overlays are allowed, Start opens the gallery for a single video in popup mode,
        // while My creation opens it in full screen.
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.ll_Start).performClick();
        Intent popup = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), popup.getComponent().getClassName());
        assertEquals("single", popup.getStringExtra("flag"));
        assertEquals("video", popup.getStringExtra("inputType"));
        assertEquals("popumode", popup.getStringExtra("fullscreenmode"));

        activity.findViewById(R.id.ll_Mycreation).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), full.getComponent().getClassName());
        assertEquals("fullscreen", full.getStringExtra("fullscreenmode"));
    }

    @Test
    public void menuOpensMoreAppsRateAndShareButNoPrivacyWithoutLink() throws Exception {
        // Read storage is granted here too, so Share builds its image at once instead of asking
        // for the permission as in the next test.
        grant(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, READ_EXTERNAL_STORAGE);
        FirstScreenActivity activity = launch();
        menu(activity, "More apps");
        assertEquals(CommonUtils.accountLink, shadowOf(activity).getNextStartedActivity().getDataString());
        menu(activity, "Privacy policy");
        // With no privacy link set, the menu entry shows the no-connection toast and opens
        // nothing, even though the device is online.
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        menu(activity, "Rate us");
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        menu(activity, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // As a device starts it: the file-URI check that Android's VM defaults turn on from target 24.
        StrictMode.initVmDefaults(app.getApplicationInfo());
        // These two calls run the checks a real startActivity makes: migrateExtraStreamToClipData
        // moves the stream into clip data, and prepareToLeaveProcess enforces the StrictMode
        // policy set just above.
        chooser.migrateExtraStreamToClipData(activity);
        chooser.prepareToLeaveProcess(activity);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("VideoPopup Create By : https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared image is written to image.png in the external cache directory and must not be
        // empty.
        assertEquals(new File(activity.getExternalCacheDir(), "image.png"), png);
        assertTrue(png.length() > 0);
    }

    @Test
    public void shareAsksToReadStorageOnlyWhileAndroidStillAsks() {
        grant(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        FirstScreenActivity activity = launch();
        menu(activity, "Share");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only read storage is asked for, because write storage and phone state were granted
        // before launch.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        answer(activity, request, PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A denial while Android still shows its dialog makes the activity ask again, so a new
        // request object replaces the old one.
        assertNotSame(request, again);
        // "Never ask again": Android answers at once with a denial, and the app asks no more.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, false);
        answer(activity, again, PERMISSION_DENIED);
        // The same request object is still the last one, which shows that no new request was made
        // after the never-ask denial.
        assertSame(again, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void backOpensTheExitScreenWithTheDatabaseListsAndEndsTheFirstScreen() throws Exception {
        File database = new File(app.getFilesDir(), "database.json");
        try (FileWriter writer = new FileWriter(database)) {
            // The file holds a single popular-app entry under the key the exit screen reads, so
            // the list should show exactly one row.
            writer.write("{\"" + app.getString(R.string.Popular_apps_database)
                    + "\": [{\"imageName\": \"Maps\", \"appURL\": \"https://example.org/maps\", \"imageURL\": \"\"}]}");
        }
        // FirebaseDatabase reads its data from the file named by this property, which tearDown
        // removes again.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, database.getPath());
        FirstScreenActivity first = launch();
        first.onBackPressed();
        assertTrue(first.isFinishing());
        Intent exit = shadowOf(first).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        ExitActivity screen = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The exit screen loads its list asynchronously, hence the idle above; one row matches the
        // one entry written to the file.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvPopularList)).getAdapter().getItemCount());
    }

    @Test
    public void offlineTheLinksComeFromTheSavedConfig() {
        grant(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        // The saved config holds the links the activity uses when it has no fresh config; commit()
        // writes synchronously, so the values are in place before launch.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("splash1_json",
                "{\"ac_link\":\"https://example.org/dev\",\"privacy_link\":\"https://example.org/privacy\",\"data\":[]}").commit();
        // Starting offline makes the activity fall back to the saved config, and while still
        // offline the menu links only show the toast.
        setOnline(false);
        FirstScreenActivity activity = launch();
        menu(activity, "More apps");
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        setOnline(true);
        menu(activity, "More apps");
        // Once back online, the developer link and the privacy link come from the saved JSON, not
        // from the CommonUtils defaults.
        assertEquals("https://example.org/dev", shadowOf(activity).getNextStartedActivity().getDataString());
        menu(activity, "Privacy policy");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // WebActivity's only content child is the WebView, and its last loaded URL shows which
        // page the privacy entry opened.
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.org/privacy", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void appTokenIsSentOnceToTheSetAddress() throws Exception {
        grant(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        // The local server listens on the host, port and path of the app's configured token URL,
        // so the activity's request reaches this test.
        URI address = URI.create(app.getString(R.string.app_token_url));
        final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch received = new CountDownLatch(1);
        // A backlog of 0 makes the server use the system default queue length.
        HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext(address.getPath(), exchange -> {
            // The \A delimiter makes next() return the whole request body as one token; an empty
            // body leaves no token, so the empty string is recorded.
            try (InputStream in = exchange.getRequestBody(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                bodies.add(exchange.getRequestMethod() + " " + (s.hasNext() ? s.next() : ""));
            }
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            received.countDown();
        });
        server.start();
        try {
            setOnline(false);
            launch();
            // Offline, the activity records "0" and sends nothing; the next online start sends the
            // token and switches the flag to "1".
            assertEquals("0", gm());
            setOnline(true);
            launch();
            assertEquals("1", gm());
            // The request is sent off the main thread, so the test waits up to ten seconds for the
            // server to receive it.
            assertTrue(received.await(10, TimeUnit.SECONDS));
            launch();
            // The third start should send nothing; the short pause gives any stray request time to
            // arrive before the list is checked for exactly one POST.
            Thread.sleep(300);
            assertEquals(Collections.singletonList("POST token=" + URLEncoder.encode(app.getString(R.string.app_name), "UTF-8")), bodies);
        } finally {
            // Stopping in finally frees the port even when an assertion fails, so a rerun can bind
            // it again.
            server.stop(0);
        }
    }
}
