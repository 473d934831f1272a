/*
 * Runs the app's start screen. onCreate wires the two buttons, loads settings, preferences and app
 * links, sends a one-time app token, asks for storage and phone-state permissions, turns off the
 * settings' enable flag and starts a home-button watcher. Start opens the gallery in popup mode
 * only once drawing over other apps is allowed; otherwise a dialog leads to the overlay settings
 * page, and onActivityResult resumes from there. My creation opens the gallery fullscreen. Static
 * fields such as navigation, con and settings are filled in onCreate, so the static helpers need
 * it to have run first; onDestroy turns the enable flag back on and starts a service.
 */
package com.dorsalia.popupVideoModule;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorsalia.Gallary.Activity.GalleryActivityNew;
import com.dorsalia.Gallary.config.InputLibraryConfig;
import com.dorsalia.service.StaaticVariable;
import com.dorsalia.setting.AppSettings;
import com.dorsalia.setting.CheckRecentRun;
import com.norvanex.videopopup.videoplaye.Glob.Globals;
import com.norvanex.videopopup.videoplaye.Model.AppList;
import com.norvanex.videopopup.videoplaye.R;
import com.norvanex.videopopup.videoplaye.Utils.CommonUtils;
import com.norvanex.videopopup.videoplaye.Utils.PreferencesUtils;
import com.norvanex.videopopup.videoplaye.Utils.SendAppToken;
import com.norvanex.videopopup.videoplaye.activity.ExitActivity;
import com.norvanex.videopopup.videoplaye.activity.WebActivity;
import com.norvanex.videopopup.videoplaye.adapter.AppLIstAdapterSplash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstScreenActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static settings object assigned in onCreate; onCreate turns its enable flag off and
     * onDestroy turns it back on.
     */
    public static AppSettings settings;
    /**
     * onRequestPermissionsResult sets these two flags true when the matching permission was
     * refused but Android would still show the request again; denyPermissionsAndExit reads them
     * and then resets both.
     */
    public static boolean Read_State_granted = false;
    public static boolean Write_storage_granted = false;
    public static boolean facebookAdsFlags = false;
    /**
     * The last created instance, assigned in onCreate; the static convertDpToPx and getDimension
     * dereference it, so calling them before any onCreate throws a NullPointerException.
     */
    public static FirstScreenActivity navigation = null;
    public static String videoUri = null;
    /**
     * Request code whose results are checked for camera, read storage and write storage together.
     */
    private static final int REQ_CODE_GALLERY_CAMERA = 124;
    public static Context con;
    /**
     * prefs is reassigned in setStoreToken to the preferences file named after the package.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    /**
     * Only created below Honeycomb, in openDialog.
     */
    Dialog progressDialog;
    GetterSetterForPermissions permissionHelper;
    /**
     * Holds the "gm" preference: empty before the first run, "0" while the token is still to be
     * sent, and "1" once a send has been started.
     */
    String tokenFlag;
    InputLibraryConfig inputConfig;
    /**
     * Request codes matched in the result callbacks: 101 for the overlay settings page, 21 for the
     * combined storage and phone-state request, 202 for the app details settings page.
     */
    private int REQUEST_OVERLAY_PERMISSION = 101;
    private LinearLayout ll_start, ll_Mycreation;
    private int PERMISSION_CODE = 21;
    private int REQUEST_RUNTIME_PERMISSION = 202;
    private AppLIstAdapterSplash objAppListAdapter;
    private PreferencesUtils pref;
    private int tokenSentCount;
    /**
     * Created and started in onCreate, then stopped and cleared in onDestroy.
     */
    HomeWatcher homeWatcher;

    /**
     * From Marshmallow, an ungranted permission is added to the list. The method returns false
     * only when such a permission has no rationale to show. It returns true in every other case,
     * including below Marshmallow, where nothing is added.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
     * 27.5 + 0.5, which truncates to 28 px.
     */
    public static int convertDpToPx(int dp) {
        return (int) ((dp * navigation.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Returns the shorter side of the default display in pixels, for example 1080 for a 1080 x
     * 2340 screen in either orientation.
     */
    @SuppressLint({"NewApi"})
    private static int getDimension() {
        Display defaultDisplay = navigation.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int width = point.x;
        int height = point.y;
        return width > height ? height : width;
    }

    /**
     * The screen needs this and the next check to pass together; onCreate and onActivityResult
     * test both.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean isReadPhoneStateAllowed() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isWriteExternalAllowed() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens CommonUtils.accountLink with a view intent. If no app can handle it, a toast is shown
     * instead of letting ActivityNotFoundException escape. The menu calls this only when the link
     * is non-null.
     */
    private void moreapp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtils.accountLink)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back goes to the exit screen and closes this one, so it never returns to an earlier
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitActivity.class));
        finish();
    }

    /**
     * Stops the home watcher before dropping it, then turns the enable setting back on after
     * onCreate turned it off, and starts the CheckRecentRun service.
     */
    @Override
    protected void onDestroy() {
        if (homeWatcher != null) {
            homeWatcher.stopWatch();
            homeWatcher = null;
        }
        settings.setEnable(true);
        startService(new Intent(this, CheckRecentRun.class));
        super.onDestroy();
    }

    /**
     * The order matters: onRequestPermissionsResult reads result index 0 as write storage and
     * index 1 as phone state.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(FirstScreenActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, PERMISSION_CODE);
    }

    private void setRecyclerView(ArrayList<AppList> arrayList) {
        this.objAppListAdapter = new AppLIstAdapterSplash(this, arrayList);
    }

    // Sends the app token only once, tracked by the "gm" preference
    private void setStoreToken(String token) {
        // On the very first run the flag is empty, so it is written as "0" and read back. A call
        // that then sees "0" with a network available starts the send in the background and writes
        // "1", so later launches skip it. Offline, the flag stays "0" and sending is tried again
        // on the next launch.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        tokenFlag = prefs.getString("gm", "");
        if (tokenSentCount == 0 && tokenFlag.equals("")) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("gm", "0");
            edit.commit();
            tokenFlag = prefs.getString("gm", "");
        }
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            try {
                // The flag becomes "1" as soon as the send task is started, without waiting for
                // its outcome.
                if (tokenFlag.equals("0")) {
                    new SendAppToken(getApplicationContext()).execute(new String[]{token});
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the banner drawable as a PNG named image.png in the external cache, replacing any
     * earlier copy. It then opens a chooser to share that file with a text naming the folder and
     * this app's store page. Any failure on the way, such as an unwritable file, is rethrown as a
     * RuntimeException.
     */
    private void share() {
        Bitmap banner = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File file = new File(getExternalCacheDir() + "/image.png");
        try {
            OutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 has no effect.
                banner.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TEXT, Globals.Edit_Folder_name + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(intent, "Share Image using"));
            } catch (Throwable e) {
                fileOutputStream.close();
                throw new RuntimeException(e);
            }
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the cached "splash1_json" preference and copies a non-empty ac_link or privacy_link
     * into CommonUtils, where the menu checks them. A JSON error, including a missing "data"
     * array, is only logged, and any link read before the error stays set.
     */
    private void showMoreApps() {
        String prefString = this.pref.getPrefString("splash1_json");
        if (!TextUtils.isEmpty(prefString)) {
            try {
                JSONObject json = new JSONObject(prefString);
                if (json.optString("ac_link") != null && !TextUtils.isEmpty(json.optString("ac_link"))) {
                    CommonUtils.accountLink = json.optString("ac_link");
                }
                if (json.optString("privacy_link") != null && !TextUtils.isEmpty(json.optString("privacy_link"))) {
                    CommonUtils.privacyPolicy = json.optString("privacy_link");
                }
                JSONArray data = json.getJSONArray("data");
                if (data.length() != 0) {
                    new ArrayList<>();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null list is replaced by an empty one, so later size checks such as the one in
     * setNetworkdetail never meet null.
     */
    public void OnAppListReceived(ArrayList<AppList> arrayList) {
        if (arrayList != null) {
            CommonUtils.splashAppLists = arrayList;
            setRecyclerView(arrayList);
        } else {
            CommonUtils.splashAppLists = new ArrayList();
        }
    }

    /**
     * Same null handling for the exit list, without building an adapter.
     */
    public void OnAppListReceivedExit(ArrayList<AppList> arrayList) {
        if (arrayList != null) {
            CommonUtils.exitAppLists = arrayList;
        } else {
            CommonUtils.exitAppLists = new ArrayList();
        }
    }

    /**
     * A flag here is true when that permission was refused but could still be requested. If either
     * flag is set, a toast names the permission needed, with both named when both are set, and the
     * screen finishes. The flags are always cleared afterwards for the next request. The Void
     * return type only allows null.
     */
    Void denyPermissionsAndExit() {
        if (Write_storage_granted && Read_State_granted) {
            Toast.makeText(this, "Video Popup needs Read Phone State and  Write Storage Permissions to work.", Toast.LENGTH_SHORT).show();
            finish();
        } else if (Read_State_granted) {
            Toast.makeText(this, "Video Popup needs Read Phone State Permission to work.", Toast.LENGTH_SHORT).show();
            finish();
        } else if (Write_storage_granted) {
            Toast.makeText(this, "Video Popup needs Write Storage Permission to work.", Toast.LENGTH_SHORT).show();
            finish();
        }
        Write_storage_granted = false;
        Read_State_granted = false;
        return null;
    }

    /**
     * Uses the market scheme with this package name; if no store app can handle it, a toast is
     * shown.
     */
    public void gotoStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;

        // On return from the overlay settings page, an allowed overlay opens the gallery in popup
        // mode with the same extras as the Start button; a refused one only shows a toast.
        if (requestCode == REQUEST_OVERLAY_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                intent = new Intent(this, GalleryActivityNew.class);
                intent.putExtra("flag", inputConfig.get_Videocount_Type());
                intent.putExtra("inputType", inputConfig.get_Input_Type());
                intent.putExtra("fullscreenmode", "popumode");
                startActivity(intent);
            } else {
                Toast.makeText(this, "Popup mode cannot be used without this Permission", Toast.LENGTH_SHORT).show();
            }
        }
        // On return from the app details page, if either permission is still missing the settings
        // dialog appears again. The user goes round this loop until both permissions are granted
        // or Cancel finishes the screen.
        if (requestCode == REQUEST_RUNTIME_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isReadPhoneStateAllowed() || !isWriteExternalAllowed()) {
                showAlertDialogWriteStorage(this, "Allow Permission", getString(R.string.permission_dialog_message));
            }
        }
        // Only an OK result with request code 3 closes this screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 3:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // My creation opens the gallery fullscreen with no overlay check.
            case R.id.ll_Mycreation:
                StaaticVariable.firstActivitybuttonClicked = true;
                intent = new Intent(this, GalleryActivityNew.class);
                intent.putExtra("flag", inputConfig.get_Videocount_Type());
                intent.putExtra("inputType", inputConfig.get_Input_Type());
                intent.putExtra("fullscreenmode", "fullscreen");
                startActivity(intent);
                return;
            // Popup mode needs overlay drawing. Below Marshmallow there is no runtime check and
            // the gallery opens at once. From Marshmallow it must already be allowed, or a dialog
            // offers to open the overlay settings.
            case R.id.ll_Start:
                StaaticVariable.firstActivitybuttonClicked = true;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    intent = new Intent(this, GalleryActivityNew.class);
                    intent.putExtra("flag", inputConfig.get_Videocount_Type());
                    intent.putExtra("inputType", inputConfig.get_Input_Type());
                    intent.putExtra("fullscreenmode", "popumode");
                    startActivity(intent);
                } else if (Settings.canDrawOverlays(this)) {
                    intent = new Intent(this, GalleryActivityNew.class);
                    intent.putExtra("flag", inputConfig.get_Videocount_Type());
                    intent.putExtra("inputType", inputConfig.get_Input_Type());
                    intent.putExtra("fullscreenmode", "popumode");
                    startActivity(intent);
                } else {
                    showAlertDialog(this, "Permission needed", getString(R.string.System_permission_dialog_message));
                }
                // The slide transition is applied in every branch, including when only the dialog
                // is shown.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is fetched first because the permission check further down reads its
        // never-ask-again flag.
        permissionHelper = GetterSetterForPermissions.getInstance();
        facebookAdsFlags = false;
        inputConfig = InputLibraryConfig.getSettings(this);
        setContentView(R.layout.first_screen);
        con = this;
        settings = AppSettings.getSettings(this);
        this.pref = PreferencesUtils.getInstance(this);
        this.ll_start = (LinearLayout) findViewById(R.id.ll_Start);
        this.ll_start.setOnClickListener(this);

        this.ll_Mycreation = (LinearLayout) findViewById(R.id.ll_Mycreation);
        this.ll_Mycreation.setOnClickListener(this);

        // Loads links and app lists before the token is sent; both steps behave differently
        // depending on network availability.
        setNetworkdetail();
        setStoreToken(getResources().getString(com.daimajia.slider.library.R.string.app_name));
        // navigation is assigned only here, so the static dp and dimension helpers work only after
        // this point.
        navigation = this;
        if (settings.getlockscreen()) {
            settings.setlockscreen(false);
        }
        // If either permission is missing, an earlier never-ask-again answer leads straight to the
        // settings dialog, since a new request would be refused without asking; otherwise both
        // permissions are requested again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isReadPhoneStateAllowed() || !isWriteExternalAllowed()) {
                if (permissionHelper.isNeverAskAgain()) {
                    showAlertDialogWriteStorage(this, "Allow Permission", getString(R.string.permission_dialog_message));
                } else {
                    requestStoragePermission();
                }
            }
        }
        // The enable setting stays off while this screen is alive; the day count is reset to 0 on
        // every creation.
        settings.setEnable(false);
        FirstScreenActivity.settings.setDayCount(0);
        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(new HomePressListener(this));
        homeWatcher.startWatch();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For the combined request, a refusal that can still be asked again only sets the matching
        // flag. A refusal marked never ask again records that in the helper and shows the settings
        // dialog.
        if (requestCode == PERMISSION_CODE) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Write_storage_granted = true;
                } else {
                    permissionHelper.setNeverAskAgain(true);
                    showAlertDialogWriteStorage(this, "Allow Permission", getString(R.string.permission_dialog_message));
                }
            }
            // An empty result array passes the length check and then reads grantResults[1], so both
            // indices are assumed present whenever it is not empty.
            if (grantResults.length <= 0 || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    Read_State_granted = true;
                } else {
                    permissionHelper.setNeverAskAgain(true);
                    showAlertDialogWriteStorage(this, "Allow Permission", getString(R.string.permission_dialog_message));
                }
            }
            denyPermissionsAndExit();
        }

        // The combined request also reaches this switch and ends in the default branch.
        switch (requestCode) {
            case REQ_CODE_GALLERY_CAMERA:
                // Each of the three permissions starts as granted, so one absent from the result
                // arrays counts as granted, and only listed entries can fail the check. Example:
                // results with CAMERA denied fail it, and from Marshmallow the screen shows a
                // toast and finishes.
                Map<String, Integer> results = new HashMap<>();
                results.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                results.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                results.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    results.put(permissions[i], grantResults[i]);
                }
                if (results.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && results.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && results.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.d("ABSOLUTE", "d");
                    return;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                } else {
                    return;
                }
            // If the read is still refused and not granted, it is requested again under the same
            // code while Android would still show the request; after "never ask again", or when
            // the request was cancelled with no result, it is not.
            case 1001:
                // A grant runs the share that triggered this request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    share();
                    return;
                } else if (grantResults.length == 0 || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        || !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    return;
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
                    return;
                }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Below Honeycomb, shows an untitled progress dialog from show_progress that cannot be
     * cancelled. On later versions it starts the launcher screen instead and leaves progressDialog
     * unset.
     */
    public void openDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.show_progress);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            startActivity(new Intent(this, LauncherScreen.class));
        }
    }

    /**
     * Does nothing below Marshmallow or when overlay drawing is already allowed. Otherwise it
     * opens this package's overlay settings page, and onActivityResult handles the return.
     */
    public void requestManageOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            this.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), REQUEST_OVERLAY_PERMISSION);
        }
    }

    /**
     * Offline, the links come from the cached JSON; online, a splash list that is already filled
     * is reused for the adapter. Both CommonUtils lists must be non-null here.
     */
    public void setNetworkdetail() {
        if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
            showMoreApps();
        } else {
            if (CommonUtils.exitAppLists.size() <= 0) {
            }
            if (CommonUtils.splashAppLists.size() > 0) {
                setRecyclerView(CommonUtils.splashAppLists);
            }
        }
    }

    /**
     * Cancel only closes the dialog; Open Settings goes to the overlay permission page. Back
     * presses and outside taps cannot dismiss the dialog, so one of the two buttons must be used.
     */
    public void showAlertDialog(Activity activity, String title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyAlertDialogStyle));
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("Cancel", new DismissClickListener(this));
        builder.setNegativeButton("Open Settings", new OverlayPermissionClickListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Unlike showAlertDialog, Cancel here finishes the screen. Open Settings opens the app details
     * page under REQUEST_RUNTIME_PERMISSION, so onActivityResult rechecks both permissions on
     * return.
     */
    public void showAlertDialogWriteStorage(Activity activity, String title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyAlertDialogStyle));
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("Cancel", new CancelFinishClickListener(this));
        builder.setNegativeButton("Open Settings", new OpenSettingsClickListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Inflates splash_menu into a themed popup and sends item clicks to MenuItemClickListener. A
     * failed reflective field lookup is only logged, and the menu still shows.
     */
    public void showPopup(View view) {
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.MyPopupMenu), view);
        popupMenu.getMenuInflater().inflate(R.menu.splash_menu, popupMenu.getMenu());
        try {
            Field declaredField = Class.forName(popupMenu.getClass().getName()).getDeclaredField("mPopup");
            declaredField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            SubMenu subMenu = menu.getItem(i).getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    subMenu.getItem(j);
                }
            }
        }
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
        popupMenu.show();
    }

    /**
     * Both callbacks are empty, so home presses are detected but have no effect.
     */
    class HomePressListener implements OnHomePressedListener {
        final FirstScreenActivity activity;

        HomePressListener(FirstScreenActivity firstScreenActivity) {
            this.activity = firstScreenActivity;
        }

        @Override
        public void onHomeLongPressed() {
        }

        @Override
        public void onHomePressed() {
        }

    }

    class DismissClickListener implements DialogInterface.OnClickListener {
        final FirstScreenActivity activity;

        DismissClickListener(FirstScreenActivity firstScreenActivity) {
            this.activity = firstScreenActivity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
        }
    }

    /**
     * Defers to the activity, which opens the overlay settings page only when it is still needed.
     */
    class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
        final FirstScreenActivity activity;

        OverlayPermissionClickListener(FirstScreenActivity firstScreenActivity) {
            this.activity = firstScreenActivity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            activity.requestManageOverlayPermission();
        }
    }

    /**
     * Closes the dialog and then the whole screen.
     */
    class CancelFinishClickListener implements DialogInterface.OnClickListener {
        final FirstScreenActivity activity;

        CancelFinishClickListener(FirstScreenActivity firstScreenActivity) {
            this.activity = firstScreenActivity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
            activity.finish();
        }
    }

    class OpenSettingsClickListener implements DialogInterface.OnClickListener {
        final FirstScreenActivity activity;

        OpenSettingsClickListener(FirstScreenActivity firstScreenActivity) {
            this.activity = firstScreenActivity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
            activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)), activity.REQUEST_RUNTIME_PERMISSION);
        }
    }

    /**
     * Every click returns true and so counts as handled, including ids that match no case.
     */
    class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        final FirstScreenActivity activity;

        MenuItemClickListener(FirstScreenActivity firstScreenActivity) {
            this.activity = firstScreenActivity;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.more:
                    // A null link is treated like being offline, so the toast also shows when a
                    // network is up but the link was never loaded.
                    if (!CommonUtils.isNetworkAvailable(FirstScreenActivity.this.getApplicationContext()) || CommonUtils.accountLink == null) {
                        Toast.makeText(activity, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        activity.moreapp();
                        break;
                    }
                case R.id.privacy_policy:
                    if (!CommonUtils.isNetworkAvailable(FirstScreenActivity.this.getApplicationContext()) || CommonUtils.privacyPolicy == null) {
                        Toast.makeText(activity, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        activity.startActivity(new Intent(activity, WebActivity.class));
                        break;
                    }
                case R.id.rate:
                    activity.gotoStore();
                    break;
                // From Marshmallow, share runs only with read storage granted. Otherwise that
                // permission is requested under code 1001, and onRequestPermissionsResult shares
                // once it is granted.
                case R.id.share:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                                activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            activity.share();
                            break;
                        } else {
                            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
                            break;
                        }
                    } else {
                        activity.share();
                        break;
                    }
            }
            return true;
        }
    }
}
