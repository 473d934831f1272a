/*
 * Lets the user pick videos or images from the device's MediaStore, either as one list sorted
 * newest first or grouped by folder bucket, and capture new ones with the camera. The intent
 * extras "flag", "inputType" and "fullscreenmode" decide the layout, the spinner entries and the
 * static PopupMode or FullScreenMode flag. In "multy" mode the chosen clips collect in the static
 * selectedVideoPathLocal list, which a drag-and-drop grid shows and reorders in place. onCreate
 * must bind views in setViewIds before changeViewAccordingtoFlags and the spinner setup run,
 * because those steps read the bound views and the Spinnervalue entries. Static fields are shared
 * with other screens: navigation backs convertDpToPx, and isBucketload decides whether back leaves
 * the screen or reloads the bucket list.
 */
package com.dorsalia.Gallary.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.Gallary.Adapters.BucketGridVideoAdapter;
import com.dorsalia.Gallary.Adapters.GallerySpinnerAdapter;
import com.dorsalia.Gallary.Adapters.GridViewVideoAdapter;
import com.dorsalia.Gallary.Model.CustomListCutInfo;
import com.dorsalia.Gallary.Model.MediaModel;
import com.dorsalia.Gallary.config.BucketEntry;
import com.dorsalia.Gallary.config.DynamicGridView;
import com.dorsalia.setting.AppSettings;
import com.dorsalia.setting.SettingActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.norvanex.videopopup.videoplaye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryActivityNew extends Activity {
    /**
     * Cleared together with selectedVideoPathLocal in onCreate. No other method in this class adds
     * to it.
     */
    public static ArrayList<String> selectedVideoPath = new ArrayList<String>();
    /**
     * Ordered clips chosen in "multy" mode. The drag grid adapter is built on this same list, so
     * swaps made during a drag change what the grid shows. selectMultivideo stops adding once it
     * holds 10.
     */
    public static ArrayList<CustomListCutInfo> selectedVideoPathLocal = new ArrayList<CustomListCutInfo>();
    public static boolean servic1 = true, servic2, servic3;
    public static boolean FullScreenMode = false;
    public static boolean PopupMode = false;
    public static String videourl;
    public static AppSettings settings;
    public static GallerySpinnerAdapter adapter;
    public static GalleryActivityNew navigation = null;
    public static int counter = 0;
    /**
     * isBucketload is reset to 2 on every onCreate. Back and the back button leave the screen only
     * when it equals 1; any other value reloads the bucket list.
     */
    public static int flag_check_popup1, flag_check_popup2, flag_check_popup3, flag_check_popup4, isBucketload = 2;
    public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 2;
    public ImageView btnBack, videocaptureBtn;
    public BucketGridVideoAdapter mBucketAdaptervideo;
    public List<String> Spinnervalue = new ArrayList<String>();
    public int BucketId = 0;
    public GridViewVideoAdapter mGridAdapterVideo;
    public TextView tv_videoCounter, currentPath;
    public DynamicGridView gridView;
    public String inputType;
    public boolean mIsFromVideo;
    public String isHalfviewVisibleflag, videoPath;
    public File dir;
    public Spinner gallerySpinner;
    public DragDropGripAdapter gridAdaptor;
    public RecyclerView imagegrid;
    /**
     * Reused for both the bucket query and the flat media query. initVideo and allVideoShow close
     * their own cursor once it has been read.
     */
    public Cursor videoCursor;
    public String camVideoFile;
    /**
     * Holds the output file Uri from the last capture request, so onActivityResult can read the
     * recorded path from it. It is kept in the saved instance state, as the activity may be
     * recreated while the camera app is open.
     */
    public Uri videoUri;
    public ArrayList<BucketEntry> mBucketEntryList = new ArrayList<BucketEntry>();
    Button viewSizeButton;
    ImageView settingButton;
    ImageView upgradeButton;
    Button doneButton;
    String fullScreenModeExtra;
    RelativeLayout contentLayout;
    /**
     * Running total in milliseconds of captured clip durations. onActivityResult adds to it and
     * deleteMergeSegment subtracts from it.
     */
    public long TotalTime = 0;
    public RelativeLayout myHalfview;
    /**
     * Index into selectedVideoPathLocal of the current grid item. It is updated by taps, by drags
     * and by deleteMergeSegment, which keeps it in range.
     */
    int selectedPosition = 0;
    public int gridCol = 2;
    /**
     * 0 means the half view has its normal height and 1 means it has been enlarged by 300 px.
     * HalfviewToggleListener flips it on each tap.
     */
    int halfviewExpanded = 0;
    private InterstitialAd interstitialAd;
    private LinearLayout.LayoutParams layoutParams;
    private AdView adView;
    private LinearLayout.LayoutParams lp;
    private GalleryActivityNew selfInstance;


    /**
     * Loads a full-screen ad and shows it as soon as loading finishes, so the ad appears without
     * another call. On failure the error message is only logged.
     */
    private void showFullAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getString(R.string.fb_full));

// Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("error","msg-->"+adError.getErrorMessage());
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad when it's done loading.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Queries every row of the video or image table, depending on inputType, newest first by
     * DATE_TAKEN, and hands the cursor to setAdapter. The query has no selection, so bucketID and
     * position do not filter rows; they are only passed on to the grid adapter. Any exception,
     * including a null cursor reaching setAdapter, is caught and printed.
     */
    private void allVideoShow(String bucketID, final int position) {
        try {
            String[] projection = null;
            Uri localUri = null;
            String sort;
            if (inputType.equals("video")) {
                projection = new String[]{MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media._ID};
                localUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                sort = MediaStore.Video.Media.DATE_TAKEN;
            } else {
                // The image branch borrows the video _ID constant. This works because both refer
                // to the same base column name.
                projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Video.Media._ID};
                localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                sort = MediaStore.Images.Media.DATE_TAKEN;
            }
            String selection = null;
            String[] selectionArgs = null;
            videoCursor = getContentResolver().query(localUri, projection, selection, selectionArgs,
                    sort + " DESC");
            setAdapter(videoCursor, bucketID, position);
            videoCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a timestamped .jpg path in the app's camera folder on external storage, creating the
     * folder if needed. It then asks a camera app to write the photo there. The result comes back
     * under CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE, the same code video capture uses.
     */
    private void captureImage() {
        dir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.CamerarecordingsfolderName));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        camVideoFile = dir.getAbsolutePath()
                + "/"
                + getResources().getString(R.string.CamerarecordingsvideoOrImageName)
                + System.currentTimeMillis() + ".jpg";
        File mediaFileResult = new File(camVideoFile);
        // The first attempt pins the intent to the package found by getCamPackage. If starting it
        // throws, for example ActivityNotFoundException when that package cannot handle the
        // action, the catch sends the same request unpinned so the system chooses a camera.
        try {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            videoUri = Uri.fromFile(mediaFileResult);
            intent.setPackage(getCamPackage());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            startActivityForResult(intent,
                    CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
        } catch (Exception e) {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            videoUri = Uri.fromFile(mediaFileResult);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            startActivityForResult(intent,
                    CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Same flow as captureImage, but it requests video capture into a timestamped .mp4 file. The
     * same pinned-then-unpinned fallback applies.
     */
    private void captureVideo() {
        dir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.CamerarecordingsfolderName));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        camVideoFile = dir.getAbsolutePath()
                + "/"
                + getResources().getString(R.string.CamerarecordingsvideoOrImageName)
                + System.currentTimeMillis() + ".mp4";
        File mediaFileResult = new File(camVideoFile);
        try {
            Intent intent = new Intent(
                    MediaStore.ACTION_VIDEO_CAPTURE);
            videoUri = Uri.fromFile(mediaFileResult);
            intent.setPackage(getCamPackage());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            startActivityForResult(intent,
                    CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
        } catch (Exception e) {
            Intent intent = new Intent(
                    MediaStore.ACTION_VIDEO_CAPTURE);
            videoUri = Uri.fromFile(mediaFileResult);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            startActivityForResult(intent,
                    CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Requires both the "flag" and "inputType" extras; if either is missing, equals on null throws
     * here. Only "multy" keeps the bottom half view. Every other flag hides it and zeroes the
     * content layout's margins, which must be LinearLayout params or the cast fails. The folder
     * entry is always added last, which gallarySelectionSpinner relies on when it selects the
     * final entry.
     */
    private void changeViewAccordingtoFlags() {
        isHalfviewVisibleflag = getIntent().getStringExtra("flag");
        inputType = getIntent().getStringExtra("inputType");
        if (isHalfviewVisibleflag.equals("multy")) {
            myHalfview.setVisibility(View.VISIBLE);
        } else {
            myHalfview.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout
                    .getLayoutParams();
            lp.bottomMargin = 0;
            lp.setMargins(0, 0, 0, 0);
            contentLayout.setLayoutParams(lp);
        }
        if (inputType.equals("video")) {
            Spinnervalue.add(getResources().getString(R.string.VideogalleryString));
            Spinnervalue.add(getResources().getString(R.string.FolderString));
        } else {
            Spinnervalue.add(getResources().getString(R.string.ImagegalleryString));
            Spinnervalue.add(getResources().getString(R.string.FolderString));
        }
    }

    private void clearArrayLists() {
        selectedVideoPath.clear();
        selectedVideoPathLocal.clear();
    }

    /**
     * Converts dp to pixels using the density of the last created instance. Adding 0.5 before the
     * int cast rounds to nearest: 10 dp at density 1.5 gives 15.5, which becomes 15, and at
     * density 2.0 gives 20.5, which becomes 20. navigation must have been set by onCreate first,
     * or this throws.
     */
    public static int convertDpToPx(int sizeInDp) {
        float scale = navigation.getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (sizeInDp * scale + 0.5f);
        return dpAsPixels;
    }

    /**
     * Builds the drag grid over selectedVideoPathLocal, with the column count from resources. A
     * long press starts edit mode so an item can be dragged, and a drop is handled by
     * GridDropListener.
     */
    private void dyanmicGridViewCode() {
        gridAdaptor = new DragDropGripAdapter(GalleryActivityNew.this,
                selectedVideoPathLocal, getResources().getInteger(
                R.integer.column_count));
        gridView.setAdapter(gridAdaptor);
        gridView.setOnDropListener(new GridDropListener(this));
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {

            @Override
            public void onDragStarted(int position) {

            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                // keep the backing list in the order shown by the grid
                if (oldPosition != newPosition) {
                    if (oldPosition < newPosition) {
                        for (int i = oldPosition; i < newPosition; i++) {
                            Collections.swap(selectedVideoPathLocal, i, i + 1);
                        }
                    } else {
                        for (int i = oldPosition; i > newPosition; i--) {
                            Collections.swap(selectedVideoPathLocal, i, i - 1);
                        }
                    }
                }
                // Follows the dragged item so selectedPosition still points at it after the move.
                selectedPosition = newPosition;
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                gridView.startEditMode(position);
                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap makes the item the current one and refreshes the grid so the adapter can
                // redraw with the new selectedPosition.
                selectedPosition = position;
                gridAdaptor.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds the spinner to the two entries from changeViewAccordingtoFlags. Selecting the last
     * entry, the folder one, fires SpinnerItemSelectedListener, so the screen opens on the folder
     * view.
     */
    public void gallarySelectionSpinner() {
        adapter = new GallerySpinnerAdapter(this, Spinnervalue,
                R.layout.spinner_items);
        adapter.setDropDownViewResource(R.layout.speener_new_adapter);
        gallerySpinner.setAdapter(adapter);
        gallerySpinner.setSelection(adapter.getCount() - 1);
        gallerySpinner
                .setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
    }

    /**
     * Reads bucket id, bucket name and file path for every video, or every image when inputType
     * is not "video", newest first. It adds a
     * BucketEntry for each row unless the list already contains an equal one, so BucketEntry's
     * equality decides how many entries survive. mBucketEntryList is never cleared here, so
     * repeated calls only append entries not already present. The RecyclerView then switches to
     * the bucket adapter.
     */
    private void initVideo() {
        videoCursor = getContentResolver().query(inputType.equals("video")
                        ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.VideoColumns.DATA}, null, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (videoCursor != null) {
            while (videoCursor.moveToNext()) {
                BucketEntry entry = new BucketEntry(videoCursor.getInt(0),
                        videoCursor.getString(1), videoCursor.getString(2),
                        false);
                if (!mBucketEntryList.contains(entry)) {
                    mBucketEntryList.add(entry);
                }
            }
            videoCursor.close();
            Log.e("count", " " + mBucketEntryList.size());

            mBucketAdaptervideo = new BucketGridVideoAdapter(GalleryActivityNew.this, 0,
                    mBucketEntryList, true);
            imagegrid.setAdapter(mBucketAdaptervideo);
        }
    }

    /**
     * Returns true only when there is an active network and it reports itself connected. No active
     * network gives false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Refuses an 11th clip with a toast. Otherwise it appends the just-captured videoPath, tagged
     * with the current time cast to int, and rebuilds the drag grid adapter on the shared list. It
     * then updates the counter, so three clips show " 3 Clip".
     */
    private void selectMultivideo() {
        if (selectedVideoPathLocal.size() >= 10) {
            Toast.makeText(GalleryActivityNew.this,
                    getResources().getString(R.string.merge_max_video_alert),
                    Toast.LENGTH_LONG).show();
        } else {
            if (gridAdaptor != null) {
                gridAdaptor = null;
                selectedVideoPathLocal.add(new CustomListCutInfo(videoPath, ((int) System.currentTimeMillis())));
                gridAdaptor = new DragDropGripAdapter(GalleryActivityNew.this,
                        selectedVideoPathLocal, getResources().getInteger(
                        R.integer.column_count));
                gridView.setAdapter(gridAdaptor);
                tv_videoCounter.setText(" " + selectedVideoPathLocal.size()
                        + " Clip");
                gridAdaptor.notifyDataSetChanged();
            } else {
                selectedVideoPathLocal.add(new CustomListCutInfo(videoPath, ((int) System.currentTimeMillis())));
                gridAdaptor = new DragDropGripAdapter(GalleryActivityNew.this,
                        selectedVideoPathLocal, getResources().getInteger(
                        R.integer.column_count));
                gridView.setAdapter(gridAdaptor);
                tv_videoCounter.setText(" " + selectedVideoPathLocal.size()
                        + " Clip");
                gridAdaptor.notifyDataSetChanged();
            }

        }
    }

    private void selectOnevideo() {
    }

    /**
     * Routes a captured clip by the "flag" extra: "single" goes to selectOnevideo, "multy" adds it
     * to the merge list, and any other value does nothing.
     */
    private void selectSingleOrMulti() {
        if (isHalfviewVisibleflag.equals("single")) {
            selectOnevideo();
        } else if (isHalfviewVisibleflag.equals("multy")) {
            selectMultivideo();
        } else if (isHalfviewVisibleflag.equals("")) {
        }

    }

    /**
     * Builds the flat grid from the cursor. It reads the path column for the current inputType
     * from each row and skips paths ending in ".flv", so four rows with one .flv file produce
     * three items. An empty cursor only shows a toast and leaves the current adapter in place.
     */
    private void setAdapter(Cursor c, final String bucketId, final int position) {
        String column = null;
        if (inputType.equals("video")) {
            column = MediaStore.Video.Media.DATA;
        } else {
            column = MediaStore.Images.ImageColumns.DATA;
        }
        Log.i("jj", "setAdapter: getCount" + c.getCount());
        if (c.getCount() > 0) {
            List<MediaModel> list = new ArrayList<MediaModel>();
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                int columnIndex = c.getColumnIndex(column);
                Log.i("jj", "setAdapter: " + c.getString(columnIndex).toString());
                if (!c.getString(columnIndex).toString().endsWith(".flv")) {
                    list.add(new MediaModel(c.getString(columnIndex).toString(), false));
                }
            }
            // BucketGridVideoAdapter.context is a static field of that adapter and is passed as
            // the grid adapter's context argument.
            mGridAdapterVideo = new GridViewVideoAdapter(GalleryActivityNew.this, 0, list,
                    false, BucketGridVideoAdapter.context, bucketId, position);
            imagegrid.setAdapter(mGridAdapterVideo);
        } else {
            // No Video Found
            Toast.makeText(GalleryActivityNew.this,
                    getResources().getString(R.string.gallery_no_video_toast),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds every view the other setup steps use, so it must run right after setContentView and
     * before changeViewAccordingtoFlags. The RecyclerView gets a one-column GridLayoutManager;
     * each adapter lays out its own rows.
     */
    private void setViewIds() {
        gridCol = getResources().getInteger(R.integer.column_count_outputlist);
        myHalfview = (RelativeLayout) findViewById(R.id.halfview);
        tv_videoCounter = (TextView) findViewById(R.id.tv_videoCounter);
        videocaptureBtn = (ImageView) findViewById(R.id.cameraBtn);
        doneButton = (Button) findViewById(R.id.doneBtn);
        contentLayout = (RelativeLayout) findViewById(R.id.relative1);

        viewSizeButton = (Button) findViewById(R.id.btnViewSizeChange);
        imagegrid = (RecyclerView) findViewById(R.id.gridview12);
        gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
        gallerySpinner = (Spinner) findViewById(R.id.gallery_spinner);
        settingButton = (ImageView) findViewById(R.id.setting);
        currentPath = (TextView) findViewById(R.id.txt);
        btnBack = (ImageView) findViewById(R.id.btn);
        upgradeButton = (ImageView) findViewById(R.id.btnupgrade);
        imagegrid.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        imagegrid.setHasFixedSize(true);
    }

    /**
     * Shown when a recorded clip is shorter than one second. The dialog cannot be dismissed by
     * tapping outside it. "Yes" re-launches unpinned video capture into a fixed folder and name
     * prefix on external storage, and the result returns to onActivityResult under the same
     * request code.
     */
    public void alertDialogCamera() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(GalleryActivityNew.this);
        alertDialog.setTitle("Info");
        alertDialog.setMessage("Pl.Record another video. Video should be more than 1 second.");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String dirPath = Environment
                                .getExternalStorageDirectory()
                                .getAbsolutePath() + "/Videditor_CamCapture";
                        dir = new File(dirPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        camVideoFile = dir.getAbsolutePath() + "/Vid_Cam"
                                + System.currentTimeMillis() + ".mp4";

                        File mediaFileResult = new File(camVideoFile);
                        Intent intent = new Intent(
                                MediaStore.ACTION_VIDEO_CAPTURE);
                        videoUri = Uri.fromFile(mediaFileResult);

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                        startActivityForResult(intent,
                                CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);

                        dialog.cancel();
                    }
                });
        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialog.create();
        // Setting Icon to Alert Dialog
        alert.setIcon(R.drawable.info);
        alert.show();
    }

    /**
     * Converts pixels to dp by dividing by densityDpi/160. At 320 dpi the factor is 2, so 100 px
     * gives 50 dp.
     */
    public float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Removes the clip at currentPosition and subtracts its duration from TotalTime. If its
     * metadata cannot be read, the exception is swallowed and the total stays unchanged. The grid
     * adapter is then rebuilt and the counter updated.
     */
    public void deleteMergeSegment(int currentPosition) {
        CustomListCutInfo cl = selectedVideoPathLocal.remove(currentPosition);
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(cl.getSegmentname());
            long timeInmillisec = Long.parseLong(metaRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            metaRetriever.release();
            TotalTime -= timeInmillisec;
        } catch (Exception e) {
        }
        gridAdaptor = null;
        gridAdaptor = new DragDropGripAdapter(GalleryActivityNew.this,
                selectedVideoPathLocal, getResources().getInteger(
                R.integer.column_count));
        gridView.setAdapter(gridAdaptor);
        tv_videoCounter.setText(" " + selectedVideoPathLocal.size() + " Clip");
        gridAdaptor.notifyDataSetChanged();
        // Keeps selectedPosition pointing at the same clip after the removal. With four clips and
        // 2 selected, deleting 0 gives 1, deleting 2 resets to 0, and deleting 3 keeps 2. Any
        // value at or past the new size falls back to 0.
        if (selectedPosition <= selectedVideoPathLocal.size()) {
            if (currentPosition < selectedPosition) {
                selectedPosition = selectedPosition - 1;
            } else if (currentPosition == selectedPosition) {
                selectedPosition = 0;
            }
            if (selectedPosition <= 0) {
                selectedPosition = 0;
            }
        } else
            selectedPosition = 0;
        if (selectedPosition >= selectedVideoPathLocal.size()) {
            selectedPosition = 0;
        }
        if (selectedVideoPathLocal.size() <= 0) {
        }
    }

    /**
     * Scans installed applications for the first system app whose label is "Camera", ignoring
     * case, and returns its package name. If none matches it returns an empty string, and the
     * capture methods then fall back to an unpinned intent when pinning fails.
     */
    public String getCamPackage() {
        PackageManager pm = getPackageManager();
        String camPackage = "";
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        // first system app labelled "Camera"
        for (int i = 0; i < packages.size(); i++) {
            if ((packages.get(i).flags & ApplicationInfo.FLAG_SYSTEM) == 1
                    && packages.get(i).loadLabel(pm).toString().equalsIgnoreCase("Camera")) {
                camPackage = packages.get(i).packageName;
                break;
            }
        }
        return camPackage;
    }

    /**
     * Handles only capture results. On success the path comes from videoUri, set before launch,
     * and the clip's duration is read and added to TotalTime. For video, 1000 ms or more goes on
     * to selectSingleOrMulti, and anything shorter, such as 800 ms or 0 after a failed read, opens
     * alertDialogCamera. Image results are not routed further. Cancel and failure each show their
     * own toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String u = videoUri.getPath();
                videoPath = u.trim();
                Log.e("GalleryActivity", "u=" + u);
                Log.e("GalleryActivity", "videoPath=" + videoPath);

                MediaMetadataRetriever retriever = null;
                long timeInmillisec = 0;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoPath);
                    timeInmillisec = Long.parseLong(retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    Log.e("GalleryActivity", "timeInmillisec=" + timeInmillisec);
                    retriever.release();
                    TotalTime = TotalTime + timeInmillisec;
                } catch (Exception e) {
                    Log.e("GalleryActivity", "exception e1=" + e);
                }
                if (inputType.equals("video")) {
                    if (timeInmillisec >= 1000) {
                        selectSingleOrMulti();
                    } else {
                        alertDialogCamera();
                    }
                } else if (inputType.equals("image")) {

                } else {
                    selectSingleOrMulti();
                }

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(
                        GalleryActivityNew.this,
                        getResources().getString(
                                R.string.gallery_recording_cancle),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(
                        GalleryActivityNew.this,
                        getResources().getString(
                                R.string.gallery_recording_failed),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Leaves the screen only when isBucketload is 1, first resetting both mode flags and the clip
     * list. Otherwise it reloads the bucket list, reselects the folder entry and restores the
     * title that matches the "flag" mode.
     */
    @Override
    public void onBackPressed() {
        if (isBucketload == 1) {
            PopupMode = false;
            FullScreenMode = false;
            selectedVideoPathLocal.clear();
            super.onBackPressed();
        } else {
            initVideo();
            gallerySpinner.setVisibility(View.VISIBLE);
            gallerySpinner.setSelection(adapter.getCount() - 1);
            if (isHalfviewVisibleflag.equals("multy"))
                currentPath.setText(getResources().getString(
                        R.string.GalleryTextMerge).toUpperCase());
            else
                currentPath.setText(getResources().getString(R.string.GalleryText));

        }
    }

    /**
     * Adds a 320x50 banner ad view to the container in the layout and starts loading it. The
     * listener callbacks do nothing. It needs setContentView to have run so the container exists.
     */
    private void showbanner() {
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        adView = new AdView(GalleryActivityNew.this, getString(R.string.fb_banner),
                AdSize.BANNER_320_50);
// Add the banner ad to the ad view container
        adViewContainer.addView(adView);
// Set listeners for the AdView to see the events that happen
        AdListener adListener1 = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression callback
            }
        };
// Initiate a request to load an ad.
        adView.setAdListener(adListener1);
        adView.loadAd();
    }

    /**
     * Order matters here. The no-title feature must be requested before setContentView. The banner
     * and views are bound before changeViewAccordingtoFlags reads them, and the spinner is built
     * after its entries exist. navigation is set first so convertDpToPx works during setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            videoUri = savedInstanceState.getParcelable("videoUri");
        navigation = this;
        settings = AppSettings.getSettings(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery_new);
        showbanner();
        setViewIds();
        clearArrayLists();
        changeViewAccordingtoFlags();
        isBucketload = 2;
        gallarySelectionSpinner();
        dyanmicGridViewCode();
        // Any value other than "fullscreen" turns on PopupMode. If the extra is absent, equals on
        // null throws and the empty catch leaves both flags as they were.
        try {
            fullScreenModeExtra = getIntent().getStringExtra(
                    "fullscreenmode");
            if (fullScreenModeExtra.equals("fullscreen")) {
                FullScreenMode = true;
            } else {
                PopupMode = true;
            }
        } catch (Exception e) {
        }
        settings = AppSettings.getSettings(this);
        viewSizeButton.setOnClickListener(new HalfviewToggleListener(this));
        doneButton.setOnClickListener(new MergeClickListener(this));
        videocaptureBtn.setOnClickListener(new CaptureClickListener(this));
        settingButton.setOnClickListener(new SettingClickListener(this));
        upgradeButton.setOnClickListener(new UpgradeClickListener(this));
        btnBack.setOnClickListener(new BackButtonListener(this));
    }

    /**
     * Does the same as onBackPressed but ends the activity with finish. The list is cleared after
     * finish because finish only schedules closing, so the clear still runs.
     */
    class BackButtonListener implements View.OnClickListener {

        BackButtonListener(GalleryActivityNew galleryActivityNew) {
        }

        @Override
        public void onClick(View v) {
            if (isBucketload == 1) {
                PopupMode = false;
                FullScreenMode = false;
                finish();
                selectedVideoPathLocal.clear();
            } else {
                initVideo();
                gallerySpinner.setVisibility(View.VISIBLE);
                gallerySpinner.setSelection(adapter.getCount() - 1);
                if (isHalfviewVisibleflag.equals("multy"))
                    currentPath.setText(getResources().getString(
                            R.string.GalleryTextMerge).toUpperCase());
                else
                    currentPath.setText(getResources().getString(R.string.GalleryText));
            }
        }
    }

    /**
     * Registered on the upgrade button; taps currently have no effect.
     */
    class UpgradeClickListener implements View.OnClickListener {

        UpgradeClickListener(GalleryActivityNew galleryActivityNew) {
        }

        @Override
        public void onClick(View v) {
        }
    }

    class SettingClickListener implements View.OnClickListener {

        SettingClickListener(GalleryActivityNew galleryActivityNew) {
        }

        @Override
        public void onClick(View v) {
            startActivity(new Intent(GalleryActivityNew.this, SettingActivity.class));
        }
    }

    /**
     * Starts video or photo capture to match inputType. Any other type ignores the tap.
     */
    class CaptureClickListener implements View.OnClickListener {

        CaptureClickListener(GalleryActivityNew galleryActivityNew) {
        }

        @Override
        public void onClick(View v) {
            if (GalleryActivityNew.this.inputType.equals("video")) {
                captureVideo();
            } else if (GalleryActivityNew.this.inputType.equals("image")) {
                captureImage();
            }
        }
    }

    /**
     * Requires at least two clips before merging; fewer shows a toast. With enough clips it
     * switches the title and joins the clip paths in list order, each followed by "###".
     */
    class MergeClickListener implements View.OnClickListener {

        MergeClickListener(GalleryActivityNew galleryActivityNew) {
        }

        @Override
        public void onClick(View v) {
            if (selectedVideoPathLocal.size() >= 2) {
                currentPath.setText(getResources().getString(
                        R.string.MergeVideo).toUpperCase());
                String Merge_url = "";
                for (int i = 0; i < selectedVideoPathLocal
                        .size(); i++) {
                    Merge_url += selectedVideoPathLocal
                            .get(i)
                            .getSegmentname() + "###";
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.gallery_merge_video_toast), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Grows the half view by 300 px on the first tap and shrinks it back on the next, swapping the
     * button background to match. Because each tap adds or subtracts the same amount, the height
     * always returns to its original value. The half view's parent must give it LinearLayout
     * params.
     */
    class HalfviewToggleListener implements View.OnClickListener {

        HalfviewToggleListener(GalleryActivityNew galleryActivityNew) {
        }

        @Override
        public void onClick(View v) {
            if (halfviewExpanded == 0) {
                halfviewExpanded = 1;
                viewSizeButton.setBackgroundResource(R.drawable.thumb_output_segment_bg_doun);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) myHalfview.getLayoutParams();
                layoutParams.height += 300;
                myHalfview.setLayoutParams(layoutParams);
            } else {
                halfviewExpanded = 0;
                viewSizeButton.setBackgroundResource(R.drawable.thumb_output_segment_bg_up);
                lp = (LinearLayout.LayoutParams) myHalfview.getLayoutParams();
                layoutParams = lp;
                layoutParams.height -= 300;
                myHalfview.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("videoUri", videoUri);
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Ends edit mode when an item is dropped and reattaches the adapter so the grid redraws. It
     * rebuilds the adapter only if none exists. The list order was already updated during the
     * drag.
     */
    class GridDropListener implements DynamicGridView.OnDropListener {

        GridDropListener(GalleryActivityNew galleryActivityNew) {
        }

        @Override
        public void onActionDrop() {
            gridView.stopEditMode();
            if (gridAdaptor != null) {
                gridView.setAdapter(gridAdaptor);
                gridAdaptor.notifyDataSetChanged();
            } else {
                gridAdaptor = new DragDropGripAdapter(GalleryActivityNew.this,
                        selectedVideoPathLocal, getResources().getInteger(
                        R.integer.column_count));
                gridView.setAdapter(gridAdaptor);
                gridAdaptor.notifyDataSetChanged();
            }
        }

    }

    /**
     * Compares the chosen entry's text with "Folder". A match shows the bucket list and the title
     * for the current mode; any other entry loads every item of the current type as one flat list.
     */
    class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

        SpinnerItemSelectedListener(GalleryActivityNew galleryActivityNew) {

        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            if (Spinnervalue.get(position).equals("Folder")) {
                initVideo();
                gallerySpinner.setVisibility(View.VISIBLE);
                if (isHalfviewVisibleflag.equals("multy"))
                    currentPath.setText(getResources().getString(
                            R.string.GalleryTextMerge).toUpperCase());
                else
                    currentPath.setText(getResources().getString(R.string.GalleryText));
            } else {
                allVideoShow("", 0);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }
}
