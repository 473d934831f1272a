/*
 * Runs a floating video player in an overlay window drawn over other apps, playing items from the
 * shared list GridViewVideoAdapter.mGalleryModelList. onCreate builds the window parameters,
 * inflates and wires the overlay through inflateview, and starts a home-key watcher and a
 * call-state listener. onStartCommand then picks the source (the gallery url, the main player's
 * url and position, or a resume from saved state) and installs the prepared listener that sizes
 * the window. Minimizing either removes the overlay and keeps the file's sound going in a separate
 * MediaPlayer under a foreground notification, or stops the service and leaves a notification for
 * reopening. Static fields carry the position, list index, subtitle choices and repeat mode over
 * to the next service instance, and every list walk skips entries whose getFlag() is true.
 */
package com.dorsalia.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.Gallary.Activity.GalleryActivityNew;
import com.dorsalia.Gallary.Adapters.GridViewVideoAdapter;
import com.dorsalia.Gallary.config.InputLibraryConfig;
import com.dorsalia.playerModule.MainActivity;
import com.dorsalia.playerModule.ScreenOrientationEnforcer;
import com.dorsalia.playerModule.VodView;
import com.dorsalia.popupVideoModule.HomeWatcher;
import com.dorsalia.popupVideoModule.OnHomePressedListener;
import com.dorsalia.popupVideoModule.SubtitleView;
import com.dorsalia.setting.AppSettings;
import com.norvanex.videopopup.videoplaye.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class serviceTwo extends Service implements
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener {
    /**
     * Static so that any code holding the class can read it; loaded in onCreate and read in
     * inflateview and on resume for background-playback and subtitle choices.
     */
    public static AppSettings settings;

    public static int app_flag1;

    /**
     * Holds the running instance: set in onCreate and reset to null on every path where the
     * service stops itself. It is also passed to StaaticVariable.OpenApp when going full screen.
     */
    public static Context ConServ2;
    /**
     * Url of the item now loaded. Notifications, the subtitle path, background audio and resume
     * all read it, and it is set to null when the popup is closed or the list runs out after an
     * error.
     */
    public static String previous_url_service2;
    /**
     * The minimize button sets 300, and the home-key and call handlers branch on that value.
     * onStartCommand treats 400 as a resume and then sets 3, so later starts take the fresh-source
     * path.
     */
    public static int start_service2;
    public static String url_service2 = "";
    /**
     * Playback position in milliseconds. Minimize saves it from the video, background audio seeks
     * to it, and a resume reads it back from the audio player before seeking the video there.
     */
    public static int pos1 = 0;
    public boolean Flag_show;
    /**
     * savedSongIndex and the two saved subtitle flags are static copies taken on minimize, so that
     * a new instance started for a resume (start_service2 == 400) can restore them in inflateview.
     */
    static int savedSongIndex = 0;
    /**
     * Repeat behaviour on completion: 0 only shows the play icon, 1 replays the current item, 2
     * advances through the list with wrap-around. Static, so it survives between instances;
     * non-popup starts take it from the "repeatCounter" extra.
     */
    static int repeatMode;
    static boolean savedInternalSubtitle = false;
    static boolean savedSubtitle = false;
    /**
     * Set when background audio fails to start. The next resume reloads backgroundPlayback from
     * settings and clears it, and the call handler touches audioPlayer only while it is false.
     */
    static Boolean audioNotSupported = false;
    private static int aux2 = 0;
    /**
     * ErrorListener sets this to 2. The next PreviousClickListener press then first steps one
     * index further back before applying its usual rule, and sets it back to 1.
     */
    int errorState = 1;
    int playerMode = 1;
    /**
     * Set by RestoreFullScreenTask and cleared by minimizeMethod; it selects the sizing rule in
     * onPrepared and the bounds used when dragging.
     */
    boolean fullScreen = false;
    protected boolean wasFullScreen = false;
    private String url1 = "";
    InputLibraryConfig libraryConfig;
    /**
     * Index into mGalleryModelList of the item being played; next, previous, completion and error
     * handling all step from it.
     */
    private int currentSongIndex = 0;
    /**
     * videoWidth and videoHeight are taken from the prepared player, and videoAspectRatio is
     * derived from them as width divided by height.
     */
    int videoWidth;
    int videoHeight;
    /**
     * Absolute index into getTrackInfo() of the chosen timed-text track. 0 means none was chosen,
     * which onInfo uses to hide the subtitle controls.
     */
    int selectedSubtitleTrack = 0;
    boolean internalSubtitleEnabled = false;
    boolean subtitleEnabled = false;
    /**
     * Set by the volume button so that the next onPrepared flips mute, instead of reapplying the
     * current mute state.
     */
    boolean popupPending = false;
    /**
     * Number of audio and video tracks counted in onInfo. The subtitle dialog uses it as the
     * offset between a dialog item and a track index.
     */
    int nonSubtitleTrackCount = 0;
    String mode = "";
    /**
     * Dialog labels: "Disable" at position 0, followed by one label per timed-text track in the
     * order onInfo found them.
     */
    ArrayList<String> subtitleTrackNames = new ArrayList<String>();
    Button appButton;
    /**
     * The player last passed to onInfo; the subtitle dialog selects tracks on it.
     */
    MediaPlayer subtitleMediaPlayer;
    // Video layout
    VodView videoView;
    Button crossButton;
    Button minimizeButton;
    TextView subtitleTextView;
    /**
     * Posted on mHandler1 with a 20 s delay; it hides the control bars only if both are showing.
     */
    Runnable hideControlsTask;
    protected boolean backgroundAudio = false;
    /**
     * Polls for the app reaching the foreground before switching to full screen; keepWatching ends
     * its loop.
     */
    Thread orientationThread;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private View myView;
    private SubtitleView subtitleView;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    private AudioManager mAudioManager;
    /**
     * Always this instance; the subtitle button listener captures it to call showSubtitleDialog.
     */
    private serviceTwo hostService = this;
    private serviceTwo hostServiceAlt;
    private Notification notification;
    private Intent intent;
    Button playButton;
    Button volumeButton;
    private Button backwardButton;
    private Button forwardButton;
    TextView maxTimeText;
    private TextView currentTimeText;
    private SeekBar progressBar;
    LinearLayout bottomLayout;
    RelativeLayout topLayout;
    /**
     * Time formatting and progress conversion. It is created in onCreate before inflateview, which
     * already uses it.
     */
    private Utilities utilities;
    /**
     * mHandler runs the 100 ms progress updates and mHandler1 runs the auto-hide task, so each can
     * be cancelled without affecting the other.
     */
    private Handler mHandler = new Handler();
    private Handler mHandler1 = new Handler();
    Button repeatButton;
    /**
     * Reposts itself every 100 ms once started, so it keeps running until it is removed from
     * mHandler.
     */
    private Runnable mUpdateTimeTask = new ProgressUpdateTask();
    /**
     * Exists only after a minimize with background playback. It is released when the popup is
     * resumed or the service is destroyed.
     */
    MediaPlayer audioPlayer;
    private boolean isShuffle = false;
    /**
     * Read from settings on a fresh start; decides whether minimize keeps sound playing or stops
     * the service.
     */
    boolean backgroundPlayback = false;
    float videoAspectRatio;
    Button fullscreenButton;
    /**
     * Assigned in onCreate so that both orientations give the same pair: in portrait the display's
     * width and height are swapped into them.
     */
    int screenWidth;
    int screenHeight;
    HomeWatcher homeWatcher;
    RelativeLayout videoFrame;
    /**
     * True while muted. Background audio starts muted when it is set, and the volume button's
     * onPrepared flips it.
     */
    public boolean flag_volume = false;
    Button subtitleButton;
    ScreenOrientationEnforcer orientationEnforcer;
    /**
     * Loop condition of BackgroundWaitTask. minimizeMethod clears it to stop the wait without
     * entering full screen.
     */
    volatile Boolean keepWatching = true;
    /**
     * Notification id and request code used by showNotification, kept apart from the foreground
     * ids 22 and 500.
     */
    protected int notificationId = 2;
    Notification popupNotification;
    PhoneStateListener callStateListener;
    MediaPlayer.OnPreparedListener sizingListener;

    static {
        repeatMode = 0;
    }

    /**
     * Cycles 0 → 1 → 2 → 0. Any other value is left unchanged, and the new value is logged.
     */
    private void changeRepeatCounter() {
        if (repeatMode == 0) {
            repeatMode = 1;
        } else if (repeatMode == 1) {
            repeatMode = 2;
        } else if (repeatMode == 2) {
            repeatMode = 0;
        }
        Log.e("DefaultServ", "repeatCounter==" + repeatMode);
    }

    /**
     * On a home press the popup leaves full screen through minimizeMethod, unless start_service2
     * is 300 after a minimize. Long press does nothing.
     */
    private void mHomeWatcher() {
        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if (start_service2 != 300) {
                    minimizeMethod();
                }
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        homeWatcher.startWatch();
    }

    /**
     * Plays list item index as background sound and makes it current, reusing audioPlayer. Success
     * is judged by isPlaying after start, not by the catch blocks. On failure it posts the reopen
     * notification, shows a toast and stops the service.
     */
    private void playAudiobyItsPosition(int index) {
        url1 = GridViewVideoAdapter.mGalleryModelList.get(index).url;
        currentSongIndex = index;
        previous_url_service2 = url1;
        try {
            // the player has to be idle before it takes a new data source
            audioPlayer.reset();
            audioPlayer.setDataSource(previous_url_service2);
            audioPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        audioPlayer.start();
        if (audioPlayer.isPlaying()) {
            try {
                // Carries the popup's mute state over to the new track.
                if (flag_volume) {
                    audioPlayer.setVolume(0, 0);

                }
            } catch (Exception e) {
            }
            // Moves the service to the foreground with id 22, so the sound keeps playing while no
            // overlay is shown.
            startForegroundNotification(22);
        } else {
            audioNotSupported = true;
            showNotification(1);
            Toast.makeText(getApplicationContext(),
                    "Audio Format Not Supported in background for this video.",
                    Toast.LENGTH_LONG).show();
            ConServ2 = null;
            stopSelf();
        }
    }

    /**
     * Loads list item index into the overlay and makes it current. It resets the bar to 0 of 100
     * and restarts the 100 ms ticker; the prepared listener from onStartCommand then sizes the
     * window.
     */
    private void playVideobyItsPosition(int index) {
        url1 = GridViewVideoAdapter.mGalleryModelList.get(index).url;
        currentSongIndex = index;
        Uri uri = Uri.parse(url1);
        previous_url_service2 = url1;
        videoView.setVideoURI(uri);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        videoView.start();
        updateProgressBar();
        playButton.setBackgroundResource(R.drawable.pause_1);
    }

    /**
     * Shows the icon for the current repeatMode. A value outside 0..2 leaves the icon unchanged.
     */
    private void setRepeatButton() {
        if (repeatMode == 0) {
            repeatButton.setBackgroundResource(R.drawable.popup_pause_one);
        } else if (repeatMode == 1) {
            repeatButton.setBackgroundResource(R.drawable.popup_reapeat_one);
        } else if (repeatMode == 2) {
            repeatButton.setBackgroundResource(R.drawable.popup_reapeat_list);
        }
    }

    /**
     * Posts an ongoing notification under notificationId whose tap launches StartService2 through
     * PendingIntent.getActivity. FLAG_UPDATE_CURRENT replaces the extras of any pending intent
     * already registered with that code. The text is the file name of previous_url_service2, so
     * that field must be non-null here.
     */
    protected Notification showNotification(int id) {
        popupNotification = new NotificationCompat.Builder(this)
                .setContentTitle("Video Popup Player")
                .setContentText(new File(previous_url_service2).getName())
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(
                        PendingIntent.getActivity(
                                this,
                                notificationId,
                                new Intent(this, StartService2.class),
                                PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(true).setAutoCancel(false)
                .setSmallIcon(R.drawable.notification).build();
        popupNotification.flags |= Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_AUTO_CANCEL;
        ((NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                notificationId, popupNotification);

        return popupNotification;
    }

    /**
     * Replaces the extension after the last dot with ".srt": "/sdcard/Movies/clip.mp4" gives
     * "/sdcard/Movies/clip.srt". A url with no dot makes lastIndexOf return -1, and substring then
     * throws StringIndexOutOfBoundsException.
     */
    protected String getSubtitlePath(String vUrl) {
        return vUrl.substring(0, vUrl.lastIndexOf(".")) + ".srt";
    }

    /**
     * Called on minimize when background playback is on. It plays previous_url_service2 from pos1
     * in a new MediaPlayer, keeping the mute state and pausing at once if the video was paused. On
     * success it goes to the foreground and installs a completion rule matching the video's; on
     * failure it stops the service.
     */
    protected void startBackgroundAudio() {
        audioPlayer = new MediaPlayer();
        try {
            audioPlayer.setDataSource(previous_url_service2);
            audioPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Seek before start so that the sound continues where the popup video stopped.
        audioPlayer.seekTo(pos1);
        audioPlayer.start();
        if (audioPlayer.isPlaying()) {
            try {
                if (flag_volume) {
                    audioPlayer.setVolume(0, 0);
                }
                if (!videoView.isPlaying()) {
                    audioPlayer.pause();
                }
            } catch (Exception e) {
            }
            startForegroundNotification(22);
            Toast.makeText(getApplicationContext(),
                    "You can reopen the Popup From Notifications",
                    Toast.LENGTH_LONG).show();
            audioPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {

                            // Repeat mode 2 advances with wrap-around and skips one flagged entry.
                            // With 5 items and index 3, it plays 4, or plays 0 if 4 is flagged.
                            // With index 2 and 3 flagged, it plays 4.
                            if (repeatMode == 2) {

                                if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 1) {
                                    Log.e("GridViewAds","flag=="+GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex + 1).getFlag()+"and position=="+currentSongIndex+1);
                                    if (!GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex + 1).getFlag()) {
                                        playAudiobyItsPosition(currentSongIndex + 1);
                                    }
                                    else {
                                        if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 2)
                                        {
                                            playAudiobyItsPosition(currentSongIndex + 2);
                                        } else {
                                            playAudiobyItsPosition(0);
                                        }
                                    }
                                } else {
                                    playAudiobyItsPosition(0);
                                }
                            } else if (repeatMode == 1) {
                                // Mode 1 replays the same item; mode 0 leaves the player stopped
                                // at the end.
                                playAudiobyItsPosition(currentSongIndex);
                            }
                        }
                    });
        } else {
            audioNotSupported = true;
            showNotification(1);
            Toast.makeText(getApplicationContext(),
                    "Audio Format Not Supported in background for this video.",
                    Toast.LENGTH_LONG).show();
            ConServ2 = null;
            stopSelf();
        }
    }

    /**
     * Shows each timed-text cue from the player's selected internal track in subtitleTextView. A
     * cue with null text clears the view, and a null cue is ignored.
     */
    @SuppressLint("NewApi")
    protected void attachTimedTextListener(MediaPlayer mp) {
        mp.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {

                if (text != null && text.getText() != null) {

                    subtitleTextView.setText(text.getText());
                } else if (text != null && text.getText() == null) {

                    subtitleTextView.setText("");
                }
            }
        });
    }

    /**
     * Promotes the service to the foreground with the given id; the notification's tap launches
     * StartService2. FLAG_ACTIVITY_NEW_TASK is needed because the launch comes from a service
     * context, which has no task of its own.
     */
    protected Notification startForegroundNotification(int id) {

        Intent notificationIntent = new Intent(this, StartService2.class);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        popupNotification = new NotificationCompat.Builder(this)
                .setContentTitle("Video Popup Player")
                .setContentText(new File(previous_url_service2).getName())
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(
                        PendingIntent.getActivity(this, 5, notificationIntent, 0))
                .setOngoing(true).setAutoCancel(false)
                .setSmallIcon(R.drawable.notification).build();

        startForeground(id, popupNotification);
        return popupNotification;

    }

    /**
     * Dialog item i maps to track nonSubtitleTrackCount - 1 + i. With one video and one audio track
     * the count is 2, so item 1 is track 2. Item 0 ("Disable") only hides the text view and does
     * not deselect the track.
     */
    @SuppressLint("InlinedApi")
    protected void showSubtitleDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setTitle("Subtitle track");

        CharSequence[] dialogItems = new String[subtitleTrackNames.size()];
        subtitleTrackNames.toArray(dialogItems);

        // The checked item is the reverse mapping. When selectedSubtitleTrack is 0 and the count
        // is 2, this gives -1, so no item is checked.
        builder.setSingleChoiceItems(dialogItems, selectedSubtitleTrack
                        - (nonSubtitleTrackCount - 1),
                new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        selectedSubtitleTrack = nonSubtitleTrackCount - 1 + i;

                        if (i == 0) {
                            subtitleTextView.setVisibility(View.GONE);

                        } else {

                            subtitleTextView.setVisibility(View.VISIBLE);
                            subtitleMediaPlayer.selectTrack(nonSubtitleTrackCount
                                    - 1 + i);
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        // A dialog shown from a service has no activity window token, so it has to use a system
        // window type to be shown over other apps.
        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Scales by screen density and rounds to the nearest pixel: 201 at density 1.5 gives
     * (int)(301.5 + 0.5) = 302.
     */
    public int convertDpToPx(int value) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }

    /**
     * Builds the overlay view, restores or loads the playback options, wires every control, and
     * adds the view to windowManager with params. It needs utilities, windowManager and params to
     * be set first, and mGestureDetector must exist before the first touch arrives.
     */
    public void inflateview() {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        myView = layoutInflater.inflate(R.layout.pop_xml, null);

        mScaleGestureDetector = new ScaleGestureDetector(this,
                new MyScaleGestureListener());

        videoView = (VodView) myView.findViewById(R.id.videoView);
        progressBar = (SeekBar) myView.findViewById(R.id.mplayer_seekbar);
        currentTimeText = (TextView) myView.findViewById(R.id.mplayer_curpos);
        maxTimeText = (TextView) myView.findViewById(R.id.mplayer_maxpos);
        repeatButton = (Button) myView.findViewById(R.id.suffle_btn);
        volumeButton = (Button) myView.findViewById(R.id.popup_btn);
        playButton = (Button) myView.findViewById(R.id.play_btn);
        bottomLayout = (LinearLayout) myView.findViewById(R.id.bottom_layout);
        topLayout = (RelativeLayout) myView.findViewById(R.id.up_layout);
        forwardButton = (Button) myView.findViewById(R.id.forword_btn);
        backwardButton = (Button) myView.findViewById(R.id.backword_btn);

        // Video layout
        videoFrame = (RelativeLayout) myView.findViewById(R.id.video_frame);
        subtitleView = (SubtitleView) myView.findViewById(R.id.subs_box);
        subtitleTextView = (TextView) myView
                .findViewById(R.id.SubtitleTextView);

        subtitleButton = (Button) myView.findViewById(R.id.subtitle_btn);

        fullscreenButton = (Button) myView.findViewById(R.id.fullscreenplayer);
        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        appButton = (Button) myView.findViewById(R.id.app);

        // Shows the player's duration and position before a source is loaded; ProgressUpdateTask
        // replaces these texts once updates run.
        long totalDuration = videoView.getDuration();
        // Displaying time completed playing
        currentTimeText.setText("" + utilities.milliSecondsToTimer(videoView.getCurrentPosition()));
        // Displaying Total Duration time
        maxTimeText.setText("" + utilities.milliSecondsToTimer(totalDuration));
        windowManager.getDefaultDisplay().getWidth();
        windowManager.getDefaultDisplay().getHeight();

        // hides the popup controls after a delay
        hideControlsTask = new ControlsAutoHideTask();

        // On a resume the saved static index and subtitle flags are restored. Otherwise they come
        // from settings and from the grid's current position.
        if (start_service2 == 400) {
            currentSongIndex = savedSongIndex;
            subtitleEnabled = savedSubtitle;
            internalSubtitleEnabled = savedInternalSubtitle;

        } else {
            backgroundPlayback = settings.getbackgroundplayingPopup();
            subtitleEnabled = settings.getSubtitle();
            currentSongIndex = GridViewVideoAdapter.currentpos;

            internalSubtitleEnabled = settings.getInternalSubtitle();
        }
        if (subtitleEnabled) {
            subtitleView.setVisibility(View.VISIBLE);

        } else if (internalSubtitleEnabled) {
        }

        // for full screen button
        fullscreenButton.setOnClickListener(new FullscreenClickListener());
        // for main screen button
        appButton.setOnClickListener(new AppOpenClickListener());

        // popup video error listener
        videoView.setOnErrorListener(new ErrorListener());

        // Next button click listener
        forwardButton.setOnClickListener(new NextClickListener());
        // Previous button click listener
        backwardButton.setOnClickListener(new PreviousClickListener());

        // for repeat button
        repeatButton.setOnClickListener(new RepeatClickListener());

        // for subtitle track selection
        subtitleButton.setOnClickListener(new View.OnClickListener() {
            // Captures the service so the anonymous listener calls the outer instance's dialog.
            final serviceTwo host = hostService;

            @Override
            public void onClick(View v) {
                host.showSubtitleDialog();
            }
        });

        // Listener on Playback completion
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                // Completion rule for repeat mode 2: advance with wrap-around, skipping one
                // flagged entry. With 5 items and index 4 it plays 0, and with index 2 and 3
                // flagged it plays 4.
                if (repeatMode == 2) {
                    if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 1) {
                        Log.e("GridViewAds","flag=="+GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex + 1).getFlag()+"and position=="+currentSongIndex+1);
                        if (!GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex + 1).getFlag()) {
                            playVideobyItsPosition(currentSongIndex + 1);
                        }
                        else {
                            if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 2)
                            {
                                playVideobyItsPosition(currentSongIndex + 2);
                            } else {
                                playVideobyItsPosition(0);
                            }
                        }
                    } else {
                        playVideobyItsPosition(0);
                    }
                } else if (repeatMode == 1) {
                    // Mode 1 replays the current item; mode 0 only switches the button back to the
                    // play icon.
                    playVideobyItsPosition(currentSongIndex);
                } else {
                    playButton.setBackgroundResource(R.drawable.play);
                }
            }
        });
        // reloads the video and toggles mute once it is prepared
        volumeButton.setOnClickListener(new View.OnClickListener() {

            // Reloads the same url at the current position and replaces the prepared listener
            // installed by onStartCommand with one that flips mute. The mute is applied after
            // preparation because the reloaded player only exists at that point.
            @Override
            public void onClick(View v) {
                // Read once by the new prepared listener, then cleared, so later prepares reapply
                // the mute state instead of flipping it.
                popupPending = true;

                try {
                    int current_pos1 = videoView.getCurrentPosition();
                    Uri uri = Uri.parse(previous_url_service2);
                    if (subtitleView != null) {
                        subtitleView.setPlayer(null);
                    }
                    videoView.setVideoURI(uri);
                    videoView.seekTo(current_pos1);
                    playButton.setBackgroundResource(R.drawable.pause_1);
                    videoView.start();

                } catch (Exception e) {
                }
                videoView
                        .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            public void onPrepared(MediaPlayer _mediaPlayer) {
                                // The window is still sized for each new video by the listener
                                // this one replaced.
                                sizingListener.onPrepared(_mediaPlayer);

                                // Attaches the sibling .srt file when one exists. Otherwise it
                                // clears and hides the subtitle view but still binds it to the
                                // player with a null source.
                                if (subtitleEnabled && previous_url_service2 != null) {
                                    if (StaaticVariable.isFileExist(getSubtitlePath(previous_url_service2))) {
                                        subtitleView.setVisibility(View.VISIBLE);
                                        subtitleView.setPlayer(_mediaPlayer);
                                        subtitleView.setSubSource(
                                                getSubtitlePath(previous_url_service2),
                                                "application/x-subrip");
                                    } else {
                                        subtitleView.setText("");
                                        subtitleView.setVisibility(View.GONE);
                                        subtitleView.setPlayer(_mediaPlayer);
                                        subtitleView.setSubSource(null,
                                                "application/x-subrip");

                                    }
                                }
                                // Flips mute: from muted to full volume with the speaker icon, or
                                // from sound to silence with the mute icon, then records the new
                                // state in flag_volume.
                                if (popupPending) {
                                    popupPending = false;

                                    if (flag_volume) {
                                        volumeButton
                                                .setBackgroundResource(R.drawable.volume_icon);
                                        _mediaPlayer.setVolume(100.0f, 100.0f);
                                        flag_volume = false;
                                    } else {
                                        _mediaPlayer.setVolume(0.0f, 0.0f);
                                        volumeButton
                                                .setBackgroundResource(R.drawable.mute_blue_60);
                                        flag_volume = true;
                                    }
                                } else if (flag_volume) {
                                    // Later prepares, such as the next item in the list, keep the
                                    // current mute state.
                                    _mediaPlayer.setVolume(0.0f, 0.0f);
                                    volumeButton
                                            .setBackgroundResource(R.drawable.mute_blue_60);
                                } else {
                                    volumeButton
                                            .setBackgroundResource(R.drawable.volume_icon);
                                    _mediaPlayer.setVolume(100.0f, 100.0f);
                                }

                            }
                        });

            }
        });
        // Toggles play and pause, keeping the icon in step with the player's actual state.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    playButton.setBackgroundResource(R.drawable.play);
                    videoView.pause();

                } else {
                    playButton.setBackgroundResource(R.drawable.pause_1);
                    videoView.start();

                }
            }
        });

        minimizeButton = (Button) myView.findViewById(R.id.minimize);
        crossButton = (Button) myView.findViewById(R.id.cross);

        // Minimise code
        minimizeButton.setOnClickListener(new View.OnClickListener() {

            // Saves position, index and subtitle flags into statics and marks start_service2 as
            // 300. It then either keeps sound going in the background or shows the reopen
            // notification and stops. Full screen is left first so the orientation lock is
            // released.
            @Override
            public void onClick(View v) {
                // Cancels the pending auto-hide so it does not run against a view that is being
                // removed.
                mHandler1.removeCallbacks(hideControlsTask);
                try {

                    if (fullScreen) {
                        orientationEnforcer.stop();
                    }
                    serviceTwo.pos1 = videoView.getCurrentPosition();
                    start_service2 = 300;
                    savedSongIndex = currentSongIndex;
                    savedSubtitle = subtitleEnabled;
                    savedInternalSubtitle = internalSubtitleEnabled;
                    if (subtitleView != null) {
                        subtitleView.setPlayer(null);
                    }
                    // The overlay is removed before background audio starts, so only one player is
                    // producing sound.
                    if (backgroundPlayback) {
                        windowManager.removeView(myView);
                        startBackgroundAudio();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "You can reopen the Popup From Notifications",
                                Toast.LENGTH_LONG).show();
                        showNotification(1);
                        windowManager.removeView(myView);
                        ConServ2 = null;
                        stopSelf();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Closes the popup for good: it releases the orientation lock and subtitle player, clears
        // the current url, updates the gallery's static flags and counter, removes the overlay and
        // stops the service.
        crossButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler1.removeCallbacks(hideControlsTask);
                try {

                    if (fullScreen) {
                        orientationEnforcer.stop();
                    }
                    if (subtitleView != null) {
                        subtitleView.setPlayer(null);
                    }
                    GalleryActivityNew.servic2 = true;
                    previous_url_service2 = null;
                    GalleryActivityNew.flag_check_popup3 = 4;
                    GalleryActivityNew.counter--;
                    windowManager.removeView(myView);
                    ConServ2 = null;
                    stopSelf();
                } catch (Exception e) {
                }
            }
        });
        // Static flags read by the gallery activity; they point its next popup at a service that
        // is not live.
        GalleryActivityNew.servic1 = serviceOne.previous_url_service1 == null;
        GalleryActivityNew.servic2 = false;
        GalleryActivityNew.servic3 = !GalleryActivityNew.servic1 && serviceThree.previous_url_service3 == null;
        // for touch view behaviour
        myView.setOnTouchListener(new View.OnTouchListener() {
            // Window offset and raw touch position captured at ACTION_DOWN. Each move places the
            // window at the start offset plus the finger's travel.
            double touchStartRawX;
            double touchStartRawY;
            double startX;
            double startY;
            // Same object as params, so later size changes made through params and drags made here
            // act on one set of values.
            WindowManager.LayoutParams layoutParams = params;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Both detectors see every event before drag handling, so pinch resizing and
                // single-tap control toggling work on the same view.
                mScaleGestureDetector.onTouchEvent(event);
                mGestureDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.startX = layoutParams.x;
                        this.startY = layoutParams.y;
                        this.touchStartRawX = event.getRawX();
                        this.touchStartRawY = event.getRawY();

                        break;
                    // With CENTER gravity, x and y are offsets from the screen centre, so half the
                    // screen size is the farthest a drag can go. In full screen with screenHeight
                    // 1080, y stays within ±540.
                    case MotionEvent.ACTION_MOVE:
                        layoutParams.x = (int) (this.startX + (event.getRawX() - this.touchStartRawX));

                        layoutParams.y = (int) (this.startY + (event.getRawY() - this.touchStartRawY));
                        // keep the popup within the screen bounds
                        if (fullScreen) {
                            if (layoutParams.y > screenHeight / 2) {
                                layoutParams.y = screenHeight / 2;
                            }
                            if (layoutParams.y < -screenHeight / 2) {
                                layoutParams.y = (-screenHeight / 2);
                            }
                            if (layoutParams.x > screenWidth / 2) {
                                layoutParams.x = screenWidth / 2;
                            }
                            if (layoutParams.x < (-(screenWidth / 2))) {
                                layoutParams.x = -(screenWidth / 2);
                            }
                        } else {
                            // In popup mode the axes are swapped against the landscape-ordered
                            // sizes, so y is bounded by half of screenWidth and x by half of
                            // screenHeight.
                            if (layoutParams.y > screenWidth / 2) {
                                layoutParams.y = screenWidth / 2;
                            }
                            if (layoutParams.y < -screenWidth / 2) {
                                layoutParams.y = (-screenWidth / 2);
                            }
                            if (layoutParams.x > screenHeight / 2) {
                                layoutParams.x = screenHeight / 2;
                            }
                            if (layoutParams.x < (-(screenHeight / 2))) {
                                layoutParams.x = -(screenHeight / 2);
                            }
                        }

                        windowManager.updateViewLayout(myView, layoutParams);
                        break;
                    default:
                        break;

                }
                // Returning false lets the view's own touch handling still run after the drag.
                return false;
            }

        });

        // A failed add, for example when overlay permission is missing, is ignored; the service
        // keeps running without a visible window.
        try {
            windowManager.addView(myView, params);

        } catch (Exception e) {

        }
    }

    /**
     * Leaves full screen, or, when not in full screen, ends a pending full-screen switch. Leaving
     * releases the orientation lock and restores the preset popup width for the video's shape. The
     * other branch re-enables and un-dims the controls that FullscreenClickListener disabled, and
     * stops its wait thread.
     */
    @SuppressLint("NewApi")
    public void minimizeMethod() {
        if (fullScreen) {
            fullScreen = false;

            orientationEnforcer.stop();
            videoFrame.setBackgroundResource(R.color.popup_background_transparent);
            fullscreenButton
                    .setBackgroundResource(R.drawable.screen_zoomin_popup);

            // Taller-than-wide videos use the portrait preset width, others the landscape one, and
            // the height follows the aspect ratio. A width of 600 at 16:9 gives a height of 337.
            if (videoHeight > videoWidth) {
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.width = convertDpToPx(
                        StaaticVariable.Portrait_Width);
                params.height = (int) (params.width / videoAspectRatio);

                videoView.setFixedVideoSize(params.width, params.height);
                try {
                    windowManager.updateViewLayout(myView, params);
                } catch (IllegalArgumentException illegalArgumentException) {
                }
            } else {
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.width = convertDpToPx(
                        StaaticVariable.Landscape_width);
                params.height = (int) (params.width / videoAspectRatio);
                videoView.setFixedVideoSize(params.width, params.height);
                try {
                    windowManager.updateViewLayout(myView, params);
                } catch (IllegalArgumentException illegalArgumentException) {
                }
            }
        } else {
            fullscreenButton.setClickable(true);
            appButton.setClickable(true);
            minimizeButton.setClickable(true);
            backwardButton.setClickable(true);
            forwardButton.setClickable(true);
            playButton.setClickable(true);
            repeatButton.setClickable(true);
            volumeButton.setClickable(true);
            crossButton.setClickable(true);

            fullscreenButton.setAlpha(1.0f);
            appButton.setAlpha(1.0f);
            minimizeButton.setAlpha(1.0f);
            backwardButton.setAlpha(1.0f);
            forwardButton.setAlpha(1.0f);
            playButton.setAlpha(1.0f);
            repeatButton.setAlpha(1.0f);
            volumeButton.setAlpha(1.0f);
            crossButton.setAlpha(1.0f);

            // Clearing the flag ends the wait loop on its next 100 ms check, so the window never
            // switches to full screen.
            if (orientationThread != null && orientationThread.isAlive()) {
                keepWatching = false;
            }

        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    /**
     * Sets up everything a start needs before onStartCommand runs. It records the instance and
     * settings, computes the screen sizes, and creates the window parameters before inflateview
     * adds the overlay. It then starts the home watcher, the foreground notification and the call
     * listener.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        utilities = new Utilities();
        ConServ2 = this;

        settings = AppSettings.getSettings(this);
        libraryConfig = InputLibraryConfig.getSettings(this);
        WindowManager window = (WindowManager) getSystemService(WINDOW_SERVICE);
        // In landscape the display's width and height are stored as they are; in portrait they are
        // swapped. Either way screenWidth receives the landscape width.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape
            screenWidth = window.getDefaultDisplay().getWidth();
            screenHeight = window.getDefaultDisplay().getHeight();
        } else {
            screenHeight = window.getDefaultDisplay().getWidth();
            screenWidth = window.getDefaultDisplay().getHeight();

        }
        orientationEnforcer = new ScreenOrientationEnforcer(this);
        // A WRAP_CONTENT overlay window: the overlay type draws over other apps, FLAG_NOT_FOCUSABLE
        // leaves key input with the app underneath, and FLAG_LAYOUT_NO_LIMITS lets the window move
        // partly off screen.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                StaaticVariable.overlayWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Must follow the windowManager and params assignments, because inflateview adds the view
        // with them.
        inflateview();

        mHomeWatcher();
        mGestureDetector = new GestureDetector(serviceTwo.this, new MySimpleOnGestureListener());
        // Foreground under id 500 from the start, so the popup keeps running while the gallery or
        // other apps are in front.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            Notification notification = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.notification)
                    .setContentTitle("Video Popup player")
                    .build();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            int id = 500;
            startForeground(id,
                    notification);
        }
        // Listens for call state changes so a call pauses the popup or the background sound.
        callStateListener = new CallStateListener();
        // registering our listener
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Service.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
    }


    @Override
    public void onDestroy() {
        // The watcher is created in onCreate; the null check covers a destroy before that point.
        if (homeWatcher != null)
            homeWatcher.stopWatch();
        // Stops the progress updates and the call listener, and releases the background player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        if (telephonyManager != null)
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        if (audioPlayer != null)
            audioPlayer.release();
        super.onDestroy();
    }

    /**
     * On the first info event of each player, builds the subtitle track list from its tracks and
     * selects the first timed-text track; later events keep the user's choice. Tracks [video,
     * audio, timedtext] give a count of 2 after index 1, so index 2 is labelled "Track 1" at list
     * position 1 and selected. It returns true for every info event.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        if (internalSubtitleEnabled && mp != subtitleMediaPlayer) {

            subtitleMediaPlayer = mp;
            MediaPlayer.TrackInfo[] trackInfo = mp.getTrackInfo();

            // The list is rebuilt for each new player, so old labels are cleared and "Disable" is
            // put back at position 0.
            if (!subtitleTrackNames.isEmpty())
                subtitleTrackNames.clear();

            selectedSubtitleTrack = 0;
            subtitleTrackNames.add(0, "Disable");
            nonSubtitleTrackCount = 0;
            boolean firstSubtitle = true;
            // audio and video tracks shift the list position of the timed text tracks
            for (int i = 0; i < trackInfo.length; i++) {

                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    nonSubtitleTrackCount++;
                }

                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_METADATA) {

                }

                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {

                }

                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    subtitleTrackNames.add(
                            (i - (nonSubtitleTrackCount - 1)),
                            "Track "
                                    + (i - (nonSubtitleTrackCount - 1))
                                    + " - ["
                                    + trackInfo[i].getLanguage() + "]");

                    if (firstSubtitle) {
                        mp.selectTrack(i);
                        selectedSubtitleTrack = i;
                        firstSubtitle = false;
                    }
                }

                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN) {

                }

                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    nonSubtitleTrackCount++;
                }
            }

            // The subtitle text and button show only when a timed-text track was found and
            // selected; otherwise both are hidden.
            if (selectedSubtitleTrack != 0) {

                subtitleTextView.setVisibility(View.VISIBLE);
                subtitleButton.setVisibility(View.VISIBLE);

            } else {

                subtitleTextView.setVisibility(View.GONE);
                subtitleButton.setVisibility(View.GONE);
            }

        }

        return true;

    }


    /**
     * The progress bar is only read when the drag ends, so intermediate changes are ignored.
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {
    }

    /**
     * Clears any subtitle state left from the previous item, then loads the source and installs
     * the prepared listener that sizes the window. The intent must carry a "mode" extra, which
     * selects the gallery url ("popup") or MainActivity's url and position.
     */
    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (subtitleView != null) {
            subtitleView.setText("");
            subtitleView.setVisibility(View.GONE);
            subtitleView.setPlayer(null);
        }
        mode = intent.getStringExtra("mode");
        try {
            // Hides the controls 20 s after each start unless the user taps first.
            mHandler1.postDelayed(hideControlsTask, 20000);
        } catch (Exception e) {
        }
        try {
            // Resume path. If background sound was playing, the overlay is re-added and the
            // position is taken from audioPlayer, which is then released. Mute is reset, because
            // the prepared listener restores full volume.
            if (start_service2 == 400) {
                if (backgroundPlayback) {
                    try {
                        // The view may still be attached when background audio never ran, so a
                        // BadTokenException from adding it is ignored.
                        windowManager.addView(myView, params);
                    } catch (WindowManager.BadTokenException e) {
                    }

                    pos1 = audioPlayer.getCurrentPosition();
                    audioPlayer.stop();
                    audioPlayer.release();
                    if (flag_volume) {
                        volumeButton.setBackgroundResource(R.drawable.volume_icon);
                        flag_volume = false;
                    }
                    if (fullScreen) {
                        minimizeMethod();
                    }

                }
                // Reloads the remembered url at pos1, so the video continues from where the popup
                // or the background sound stopped.
                videoView.setVideoURI(Uri.parse(previous_url_service2));
                videoView.seekTo(pos1);
                playButton.setBackgroundResource(R.drawable.pause_1);
                videoView.start();
                updateProgressBar();
            } else {
                // Fresh start: the gallery's url in popup mode; otherwise the main player's url
                // together with the repeat mode it passed in.
                if (mode.equals("popup")) {

                    String url = GalleryActivityNew.videourl;
                    previous_url_service2 = url;
                    url_service2 = url;
                    videoView.setVideoURI(Uri.parse(url));
                } else {
                    String url = MainActivity.url;
                    previous_url_service2 = url;
                    url_service2 = url;
                    repeatMode = intent.getIntExtra("repeatCounter", 0);
                    videoView.setVideoURI(Uri.parse(url));
                }
            }
        } catch (Exception e) {

        }
        try {
            if (start_service2 == 400) {
                // After a failed background start, backgroundPlayback is reloaded from settings
                // for the next minimize and the failure flag is cleared.
                if (audioNotSupported != null && audioNotSupported) {
                    backgroundPlayback = settings.getbackgroundplayingPopup();
                    audioNotSupported = false;
                }
                // Moves off 400, so a later start is not treated as another resume.
                start_service2 = 3;

            } else {
                if (mode.equals("popup")) {
                    videoView.start();
                    progressBar.setProgress(0);
                    progressBar.setMax(100);
                    updateProgressBar();
                } else {
                    // Continues from the main player's current position so playback does not
                    // restart.
                    videoView.seekTo(MainActivity.mVodView
                            .getCurrentPosition());
                    videoView.start();
                    progressBar.setProgress(0);
                    progressBar.setMax(100);
                    updateProgressBar();
                }
            }
        } catch (Exception e) {

        }

        // onInfo reads track information, so it is only attached where the platform level checked
        // here allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(this);
        }

        // A new start plays at full volume (below), so the mute flag is cleared with it.
        flag_volume = false;
        videoView
                .setOnPreparedListener(sizingListener = new MediaPlayer.OnPreparedListener() {
                    // Runs on every prepare of every item. It attaches internal or .srt subtitles,
                    // records the video size, resizes the window and restores full volume with the
                    // controls shown.
                    public void onPrepared(MediaPlayer _mediaPlayer) {
                        if (internalSubtitleEnabled) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                attachTimedTextListener(_mediaPlayer);
                            }
                        }

                        if (subtitleEnabled && previous_url_service2 != null) {
                            if (StaaticVariable.isFileExist(getSubtitlePath(previous_url_service2))) {
                                subtitleView.setVisibility(View.VISIBLE);
                                subtitleView.setPlayer(_mediaPlayer);
                                subtitleView
                                        .setSubSource(
                                                getSubtitlePath(previous_url_service2),
                                                "application/x-subrip");
                            } else {
                                subtitleView.setText("");
                                subtitleView.setVisibility(View.GONE);
                                subtitleView.setPlayer(_mediaPlayer);
                                subtitleView.setSubSource(null,
                                        "application/x-subrip");
                            }
                        }

                        videoHeight = _mediaPlayer.getVideoHeight();
                        videoWidth = _mediaPlayer.getVideoWidth();
                        // Width over height: 1920×1080 gives about 1.78, and a portrait 1080×1920
                        // gives 0.5625.
                        videoAspectRatio = (float) videoWidth
                                / videoHeight;

                        // Full screen fills screenHeight and derives the width from the aspect
                        // ratio, capping it at screenWidth. At 1080 and 1920, a ratio of 2.4 gives
                        // 2592, which is capped to 1920 with a height of 800.
                        if (fullScreen) {
                            params.x = 0;
                            params.y = 0;
                            params.gravity = Gravity.CENTER;
                            params.height = screenHeight;
                            params.width = (int) (params.height * videoAspectRatio);
                            if (params.width > screenWidth) {
                                params.width = screenWidth;
                                params.height = (int) (params.width / videoAspectRatio);
                            }
                            videoView.setFixedVideoSize(params.width,
                                    params.height);
                            fullscreenButton
                                    .setBackgroundResource(R.drawable.screen_zoomout2);
                            windowManager.updateViewLayout(myView, params);
                        } else {
                            // Popup mode uses a fixed preset width for portrait-shaped or
                            // landscape-shaped videos and derives the height from the aspect
                            // ratio.
                            if (videoHeight > videoWidth) {
                                params.width = convertDpToPx(
                                        StaaticVariable.Portrait_Width);
                                params.height = (int) (params.width / videoAspectRatio);
                                videoView.setFixedVideoSize(params.width,
                                        params.height);
                                windowManager.updateViewLayout(myView, params);
                            } else {
                                params.width = convertDpToPx(
                                        StaaticVariable.Landscape_width);
                                params.height = (int) (params.width / videoAspectRatio);
                                videoView.setFixedVideoSize(params.width,
                                        params.height);
                                windowManager.updateViewLayout(myView, params);
                            }
                        }
                        // Every prepare through this listener resets to full volume and the
                        // speaker icon, whatever mute state the previous item had.
                        volumeButton
                                .setBackgroundResource(R.drawable.volume_icon);
                        _mediaPlayer.setVolume(100.0f, 100.0f);
                        bottomLayout.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.VISIBLE);

                    }
                });
        // The icon is refreshed because non-popup starts may have changed repeatMode from the
        // intent.
        setRepeatButton();

        // After the process is killed, the system does not recreate the service until a new start
        // arrives.
        return START_NOT_STICKY;
    }

    /**
     * Stops the 100 ms updates so they do not move the thumb while the user drags it.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Converts the bar position into milliseconds with utilities against the current duration,
     * seeks there, and restarts the updates.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = videoView.getDuration();
        videoView.seekTo(utilities.progressToTimer(seekBar.getProgress(),
                totalDuration));
        // update timer progress again
        updateProgressBar();
    }

    /**
     * Called from the permission dialog's "Open Settings" button; it has no body, so that button
     * only closes the dialog.
     */
    public void requestManageOverlayPermission() {

    }

    /**
     * Non-cancelable two-button dialog. "Cancel" closes it and "Open Settings" calls
     * requestManageOverlayPermission.
     */
    public void showAlertDialog(Context context, String title, CharSequence message) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle));
        if (title != null) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Open Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestManageOverlayPermission();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setType(StaaticVariable.overlayWindowType());
        dialog.show();
    }

    /**
     * Hides both control bars only when both are showing; in any other state it shows both.
     */
    public void togglevisibility() {
        if (topLayout.isShown() && bottomLayout.isShown()) {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            topLayout.invalidate();
            bottomLayout.invalidate();
        }
    }

    /**
     * Starts the ticker after 100 ms. Each call posts one more run on mHandler.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * A ringing or answered call pauses whichever player is active: the background audio after a
     * minimize, otherwise the popup video. Returning to idle starts that player again. The
     * background player is touched only when its start did not fail.
     */
    class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // While ringing, only the player in use is paused; the other may not exist.
            if (state == TelephonyManager.CALL_STATE_RINGING) {

                if (start_service2 == 300) {

                    if (audioNotSupported != null && !audioNotSupported) {

                        if (audioPlayer != null && audioPlayer.isPlaying())
                            audioPlayer.pause();
                    }
                } else {

                    if (videoView != null && videoView.isPlaying()) {

                        videoView.pause();

                        playButton
                                .setBackgroundResource(R.drawable.play);

                    }
                }

            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // On idle the popup video is started, and the button shows pause.
                if (start_service2 != 300) {

                    videoView.start();

                    playButton
                            .setBackgroundResource(R.drawable.pause_1);
                } else {

                    if (audioNotSupported != null && !audioNotSupported) {

                        if (audioPlayer != null)

                            audioPlayer.start();
                    }
                }

            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {

                // An answered call pauses in the same way as ringing.
                if (start_service2 == 300) {

                    if (audioNotSupported != null && !audioNotSupported) {

                        if (audioPlayer != null && audioPlayer.isPlaying())
                            audioPlayer.pause();
                    }
                } else {

                    if (videoView != null && videoView.isPlaying()) {

                        playButton
                                .setBackgroundResource(R.drawable.play);

                        videoView.pause();
                    }
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Advances the repeat mode and refreshes the icon, so the next completion follows the new
     * mode.
     */
    class RepeatClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            changeRepeatCounter();
            setRepeatButton();

        }
    }

    /**
     * Steps back with wrap-around and skips one flagged entry. From index 0 it goes to the last
     * item, or the second-to-last if the last is flagged. From index 3 with 2 flagged it goes to
     * 1. Controls and subtitles are cleared first so the next item starts clean.
     */
    class PreviousClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            bottomLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            if (subtitleView != null) {
                subtitleView.setText("");
                subtitleView.setVisibility(View.GONE);
                subtitleView.setPlayer(null);
            }

            // After an error the index has already advanced in ErrorListener, so one extra step
            // back is taken first, once.
            if (errorState == 2) {
                currentSongIndex = currentSongIndex - 1;
                errorState = 1;
            }
            if (currentSongIndex <= 0) {
                Toast.makeText(getApplicationContext(),
                        "Last Video of Folder", Toast.LENGTH_SHORT).show();
                if(GridViewVideoAdapter.mGalleryModelList.get(GridViewVideoAdapter.mGalleryModelList.size()-1).getFlag())
                {
                    playVideobyItsPosition(GridViewVideoAdapter.mGalleryModelList.size()-2);
                }
                else {
                    playVideobyItsPosition(GridViewVideoAdapter.mGalleryModelList.size()-1);
                }
            } else {
                if (!GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex-1).getFlag()) {
                    playVideobyItsPosition(currentSongIndex - 1);
                } else {
                    // With the entry at index 0 flagged and the current index at 1, there is
                    // nothing earlier, so it wraps to the last item.
                    if (currentSongIndex>1)
                    {
                        playVideobyItsPosition(currentSongIndex - 2);
                    }else{
                        Toast.makeText(getApplicationContext(),
                                "Last Video of Folder", Toast.LENGTH_SHORT).show();
                        playVideobyItsPosition(GridViewVideoAdapter.mGalleryModelList.size()-1);
                    }
                }
            }
        }
    }

    /**
     * Steps forward with wrap-around and skips one flagged entry. With 5 items, index 1 and entry
     * 2 flagged it plays 3; with index 3 and entry 4 flagged, or index 4, it wraps to 0 with a
     * toast.
     */
    class NextClickListener implements View.OnClickListener {//next

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            bottomLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            if (subtitleView != null) {
                subtitleView.setText("");
                subtitleView.setVisibility(View.GONE);
                subtitleView.setPlayer(null);
            }

            if (currentSongIndex < (GridViewVideoAdapter.mGalleryModelList.size() - 1)) {
                Log.e("GridViewAds","flag=="+GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex+1).getFlag()+"and position=="+currentSongIndex+1);
                if (!GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex+1).getFlag()) {

                    playVideobyItsPosition(currentSongIndex + 1);

                } else {

                    if (currentSongIndex < (GridViewVideoAdapter.mGalleryModelList.size() - 2)) {
                        playVideobyItsPosition(currentSongIndex + 2);

                    } else {
                        Toast.makeText(getApplicationContext(),
                                "First Video of Folder", Toast.LENGTH_SHORT).show();
                        playVideobyItsPosition(0);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        "First Video of Folder", Toast.LENGTH_SHORT).show();

                playVideobyItsPosition(0);
            }

        }
    }

    /**
     * Marks errorState as 2, then either reloads the same item once (when the last reported height
     * is 1080) or moves to the next one. When the failing item is the last in the list, it stops
     * the service and removes the overlay.
     */
    class ErrorListener implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            errorState = 2;
            if (videoHeight == 1080) {
                // Cleared until the next prepare, so an item that fails again is skipped.
                videoHeight = 0;
                try {
                    url1 = GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex).url;
                    Uri uri = Uri.parse(url1);
                    previous_url_service2 = url1;
                    videoView.setVideoURI(uri);
                    progressBar.setProgress(0);
                    progressBar.setMax(100);
                    videoView.start();
                    updateProgressBar();
                } catch (Exception e) {
                }

            } else {
                if (currentSongIndex < (GridViewVideoAdapter.mGalleryModelList.size() - 1)) {
                    try {
                        url1 = GridViewVideoAdapter.mGalleryModelList
                                .get(currentSongIndex + 1).url;
                        currentSongIndex = currentSongIndex + 1;
                        Uri uri = Uri.parse(url1);
                        previous_url_service2 = url1;
                        videoView.setVideoURI(uri);
                        progressBar.setProgress(0);
                        progressBar.setMax(100);
                        videoView.start();
                        updateProgressBar();
                    } catch (Exception e) {
                    }

                } else {
                    previous_url_service2 = null;
                    stopSelf();
                    ConServ2 = null;
                    windowManager.removeView(myView);
                }

            }
            // Returning true marks the error as handled, so the player reports no completion and
            // no further error handling runs.
            return true;
        }
    }

    /**
     * Opens the gallery in a new task, passing the library config's count and input type. From API
     * 23 on it first checks the overlay permission and shows the permission dialog instead when it
     * is missing.
     */
    class AppOpenClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                intent = new Intent(getApplicationContext(),
                        GalleryActivityNew.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("flag",
                        libraryConfig.get_Videocount_Type());
                intent.putExtra("inputType",
                        libraryConfig.get_Input_Type());

                intent.putExtra("fullscreenmode", "popumode");
                startActivity(intent);
            } else {
                if (Settings.canDrawOverlays(getApplicationContext())) {
                    intent = new Intent(getApplicationContext(),
                            GalleryActivityNew.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("flag",
                            libraryConfig.get_Videocount_Type());
                    intent.putExtra("inputType",
                            libraryConfig.get_Input_Type());

                    intent.putExtra("fullscreenmode", "popumode");
                    startActivity(intent);

                } else {
                    showAlertDialog(serviceTwo.this
                            , "Permission needed", getString(R.string.System_permission_dialog_message)
                    );
                }
            }
        }
    }

    /**
     * In full screen it returns to the popup size. Otherwise it brings the app to the front, dims
     * and disables every control, and starts a thread that switches to full screen once the app is
     * in the foreground.
     */
    class FullscreenClickListener implements View.OnClickListener {

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            if (fullScreen) {
                minimizeMethod();

            } else {
                StaaticVariable.OpenApp(ConServ2);

                Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.LandScapeToPortrait),
                        Toast.LENGTH_LONG).show();
                fullscreenButton.setClickable(false);
                appButton.setClickable(false);
                minimizeButton.setClickable(false);
                backwardButton.setClickable(false);
                forwardButton.setClickable(false);
                playButton.setClickable(false);
                repeatButton.setClickable(false);
                volumeButton.setClickable(false);
                crossButton.setClickable(false);

                fullscreenButton.setAlpha(0.5f);
                appButton.setAlpha(0.5f);
                minimizeButton.setAlpha(0.5f);
                backwardButton.setAlpha(0.5f);
                forwardButton.setAlpha(0.5f);
                playButton.setAlpha(0.5f);
                repeatButton.setAlpha(0.5f);
                volumeButton.setAlpha(0.5f);
                crossButton.setAlpha(0.5f);
                keepWatching = true;
                orientationThread = new Thread(new BackgroundWaitTask());
                orientationThread.start();
            }
        }

        // waits until the app is in the foreground, then goes full screen
        class BackgroundWaitTask implements Runnable {

            /**
             * Checks every 100 ms until the app is in the foreground or keepWatching is cleared.
             * The resize is posted to the main looper because only that thread may change views
             * and window layout.
             */
            @Override
            public void run() {

                while (keepWatching) {

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (!StaaticVariable.isAppIsInBackground(getApplicationContext())) {
                        new Handler(Looper.getMainLooper())
                                .post(new RestoreFullScreenTask());
                        keepWatching = false;
                        break;
                    }
                }

            }

            /**
             * Fills screenHeight and derives the width from the aspect ratio, capping it at
             * screenWidth, in the same way as onPrepared. It also starts the orientation lock and
             * re-enables and un-dims the controls.
             */
            class RestoreFullScreenTask implements Runnable {

                @Override
                public void run() {
                    fullScreen = true;
                    orientationEnforcer.start();

                    videoFrame
                            .setBackgroundResource(R.color.popup_background_transparent);
                    params.x = 0;
                    params.y = 0;
                    params.gravity = Gravity.CENTER;
                    params.height = screenHeight;
                    params.width = (int) (params.height * videoAspectRatio);
                    if (params.width > screenWidth) {
                        params.width = screenWidth;
                        params.height = (int) (params.width / videoAspectRatio);
                    }

                    fullscreenButton
                            .setBackgroundResource(R.drawable.screen_zoomout2);
                    windowManager.updateViewLayout(myView, params);

                    videoView.setFixedVideoSize(params.width,
                            params.height);
                    fullscreenButton.setClickable(true);
                    appButton.setClickable(true);
                    minimizeButton.setClickable(true);
                    backwardButton.setClickable(true);
                    forwardButton.setClickable(true);
                    playButton.setClickable(true);
                    repeatButton.setClickable(true);
                    volumeButton.setClickable(true);
                    crossButton.setClickable(true);

                    fullscreenButton.setAlpha(1.0f);
                    appButton.setAlpha(1.0f);
                    minimizeButton.setAlpha(1.0f);
                    backwardButton.setAlpha(1.0f);
                    forwardButton.setAlpha(1.0f);
                    playButton.setAlpha(1.0f);
                    repeatButton.setAlpha(1.0f);
                    volumeButton.setAlpha(1.0f);
                    crossButton.setAlpha(1.0f);

                }

            }

        }
    }


    /**
     * A confirmed single tap restarts the 20 s hide timer and toggles the control bars.
     */
    private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            mHandler1.removeCallbacks(hideControlsTask);
            mHandler1.postDelayed(hideControlsTask, 20000);
            togglevisibility();
            return true;
        }

        public boolean onDoubleTapEvent(MotionEvent e) {

            return super.onDoubleTapEvent(e);

        }
    }

    /**
     * Pinch resizing in popup mode. It starts from the video view's size and multiplies it by each
     * scale factor. A 400×225 view pinched by 1.5 asks for 600×337, which is applied only if wider
     * than the preset width for the video's shape and shorter than screenWidth.
     */
    private class MyScaleGestureListener implements
            ScaleGestureDetector.OnScaleGestureListener {

        private int mW;
        private int mH;


        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            mW = (int) (mW * detector.getScaleFactor());
            mH = (int) (mH * detector.getScaleFactor());

            bottomLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);

            if (videoHeight > videoWidth) {

                // Rejecting sizes outside these limits stops a pinch from shrinking the popup
                // below its preset or growing it past the screen.
                if (mW > convertDpToPx(StaaticVariable.Portrait_Width)
                        && mH < screenWidth) {
                    params.width = mW;
                    params.height = mH;

                    videoView.setFixedVideoSize(params.width,
                            params.height);
                    videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(
                            params.width, params.height));
                    videoFrame.requestLayout();
                    videoFrame.invalidate();
                    windowManager.updateViewLayout(myView, params);
                }
            } else {
                if (mW > convertDpToPx(StaaticVariable.Landscape_width)
                        && mH < screenWidth) {
                    params.width = mW;
                    params.height = mH;

                    videoView.setFixedVideoSize(params.width,
                            params.height);
                    videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(
                            params.width, params.height));
                    videoFrame.requestLayout();
                    videoFrame.invalidate();

                    windowManager.updateViewLayout(myView, params);
                }
            }

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            videoFrame.setBackgroundResource(R.color.popup_background_transparent);
            bottomLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);

            // The starting size is taken from the laid-out view at the start of each pinch, so the
            // factors compound from the current size.
            mW = videoView.getWidth();
            mH = videoView.getHeight();

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    /**
     * Only hides the bars. If the user already hid them, running does nothing, so it never shows
     * them again.
     */
    class ControlsAutoHideTask implements Runnable {


        @Override
        public void run() {

            if (topLayout.isShown() && bottomLayout.isShown()) {
                togglevisibility();
            }

        }
    }

    /**
     * Refreshes the time labels and bar from the video view every 100 ms. The percentage comes
     * from utilities, and each run schedules the next on mHandler.
     */
    class ProgressUpdateTask implements Runnable {

        @Override
        public void run() {

            long totalDuration = videoView.getDuration();
            long currentDuration = videoView.getCurrentPosition();
            maxTimeText.setText("" + utilities.milliSecondsToTimer(totalDuration));
            currentTimeText.setText("" + utilities.milliSecondsToTimer(currentDuration));
            // Updating progress bar
            int progress = utilities.getProgressPercentage(currentDuration, totalDuration);
            progressBar.setProgress(progress);
            // runs again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    }
}
