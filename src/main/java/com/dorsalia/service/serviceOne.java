/*
 * Runs a floating video player as a Service: it inflates a control layout into a WindowManager
 * overlay and plays the chosen file in a VodView. The user can drag and pinch-resize it, seek,
 * mute, change repeat mode, step through GridViewVideoAdapter.mGalleryModelList and show .srt or
 * embedded timed-text subtitles. onCreate builds the window and view, then onStartCommand picks
 * the source and starts playback. Minimizing hands the position to a background MediaPlayer under
 * a foreground notification, and a start with start_service1 at 250 restores the popup. Static
 * fields such as pos, start_service1 and repeatCounter carry state between these phases.
 */
package com.dorsalia.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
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
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.TrackInfo;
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
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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

@SuppressWarnings("deprecation")
public class serviceOne extends Service implements OnInfoListener, OnSeekBarChangeListener {

	/**
	 * Adds, resizes and removes the overlay view. It is assigned in onCreate before inflateview
	 * runs, because inflateview ends by calling addView on it.
	 */
	private WindowManager wm;
	/**
	 * Playback position in milliseconds handed between the popup VodView and the background audio
	 * player. The minimize button saves it, startAudioPlayback seeks to it, and the restore path
	 * in onStartCommand reads it back and then resets it to 0.
	 */
	public static int pos = 0;
	/**
	 * previous_url_service1 is the path of whatever is playing now. Notification text, the
	 * subtitle path and the background player all read it, and closing or reaching the end after
	 * an error sets it to null.
	 */
	public static String url_service1 = "", previous_url_service1;
	private View myView;
	SeekBar seekbar_progress;
	VodView videoView;
	RelativeLayout videoFrame;
	TextView current_position, max_position;
	private Utilities utils;
	private Handler mHandler = new Handler(), mHandler1 = new Handler();
	/**
	 * Refreshes the time labels and seek bar, then re-posts itself 100 ms later, so it keeps
	 * running until mHandler.removeCallbacks removes it, as the seek bar touch handlers do.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totaldurrr = videoView.getDuration();
			long currentPosition = videoView.getCurrentPosition();
			// Displaying Total Duration time
			max_position.setText("" + utils.milliSecondsToTimer(totaldurrr));
			// Displaying time completed playing
			current_position.setText("" + utils.milliSecondsToTimer(currentPosition));
			// Updating progress bar
			int progress = (int) (utils.getProgressPercentage(currentPosition, totaldurrr));
			seekbar_progress.setProgress(progress);
			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};
	/**
	 * Phase code shared with other starts of the service: 100 marks the popup minimized to
	 * background, 250 is checked as a request to restore from it, and 3 is set once that restore
	 * has run.
	 */
	public static int start_service1 = 0, app_flag;
	Button fullscreenButton, repeatButton, backwardButton, playButton, forwardButton, volumeButton, playListButton,
			appButton, minimizeButton, crossButton, subtitleButton;
	private WindowManager.LayoutParams params;
	/**
	 * Repeat mode cycled by the repeat button: 0 stops at the end and shows the play icon, 1
	 * replays the current entry, 2 advances through the list and wraps to the start. It is static,
	 * so it keeps its value between service instances.
	 */
	static int repeatCounter;
	/**
	 * Filled from the MediaPlayer in the prepared listener. Comparing them picks the portrait or
	 * landscape base width for the window and for the pinch limits.
	 */
	public static int videoWidth, videoHeight;
	private boolean isShuffle = false;
	private int currentSongIndex = 0;
	LinearLayout bottomLayout;
	RelativeLayout topLayout;
	public boolean Flag_show;
	protected boolean unusedFlag = false;
	public static AppSettings settings;
	boolean backgroundPlayingEnabled = false;
	InputLibraryConfig libraryConfig;
	public boolean flag_volume;
	MediaPlayer audioPlayer, subtitleTrackPlayer;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	SubtitleView subtitleView;
	TextView subtitleTextView;
	private Intent intent;
	HideControlsRunnable hideControlsTask;
	private AudioManager mAudioManager;
	ScreenOrientationEnforcer orientationEnforcer;
	/**
	 * Video width divided by height, for example 1920 / 1080 = 1.777, used to derive one window
	 * side from the other.
	 */
	float aspectRatio;
	/**
	 * Set in onCreate so that screenWidth always holds the display's longer side and screenHeight
	 * the shorter one, whatever the orientation at creation.
	 */
	int screenWidth, screenHeight;
	protected int notificationId = 1;
	/**
	 * Becomes 2 once the error listener has run. The next previous press then steps one extra
	 * entry back, because the error listener may already have advanced currentSongIndex, and sets
	 * it back to 1.
	 */
	int lastErrorFlag = 1;
	Notification foregroundNotification;
	protected boolean unusedPaused = false;
	public static Context ConServ;
	HomeWatcher homeWatcher;
	Thread waitThread;
	/**
	 * True when the background player failed to start, so call handling skips audioPlayer and the
	 * restore path re-reads the background setting.
	 */
	static Boolean audioFallback = false;
	/**
	 * popupMode is true while the window is enlarged to the screen and orientationEnforcer is
	 * running. pendingVolumeToggle asks the next prepare to flip the mute state instead of just
	 * reapplying it.
	 */
	boolean popupMode = false, subtitleEnabled, internalSubtitleEnabled, pendingVolumeToggle;
	/**
	 * Copied on minimize and read back by inflateview when start_service1 is 250, so a restored
	 * popup keeps its list position and subtitle choice.
	 */
	static boolean savedInternalSubtitle = false, savedSubtitle = false;
	static int savedSongIndex = 0;

	/**
	 * selectedSubtitleTrack is an absolute MediaPlayer track index. nonSubtitleTrackCount counts
	 * the audio and video tracks seen, and the offset nonSubtitleTrackCount - 1 maps between track
	 * indices and positions in subtitleTrackNames.
	 */
	int selectedSubtitleTrack, nonSubtitleTrackCount, spareMode = 1;
	ArrayList<String> subtitleTrackNames = new ArrayList<>();
	String mode = "";
	/**
	 * Loop condition for BackgroundWaiter. Clearing it ends the polling thread at its next check.
	 */
	volatile Boolean waitingForBackground = true;
	
	private String	url1	= "";
	PhoneStateListener phoneStateListener;
	OnPreparedListener sizingListener;
	
	/**
	 * Cycles 0 → 1 → 2 → 0. Any other value is left unchanged.
	 */
	private void changeRepeatCounter()
	{
		if (repeatCounter == 0)
			repeatCounter = 1;
		else if (repeatCounter == 1)
			repeatCounter = 2;
		else if (repeatCounter == 2)
			repeatCounter = 0;
		Log.e("DefaultServ", "repeatCounter==" + repeatCounter);
	}
	
	/**
	 * Compares each running service's class name with the given class and returns on the first
	 * match.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass, Context context)
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
		{
			if (serviceClass.getName().equals(service.service.getClassName()))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A home press calls minimizeMethod unless the popup is already minimized to background
	 * (start_service1 == 100).
	 */
	private void mHomeWatcher()
	{
		homeWatcher = new HomeWatcher(this);
		homeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				if (serviceOne.start_service1 != 100) {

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
	 * Switches the background player to list entry indexOfSong. reset lets the same MediaPlayer
	 * take a new source. Preparation is synchronous, and its exceptions are only printed, so start
	 * still runs and the isPlaying check below decides success.
	 */
	private void playAudiobyItsPosition(int indexOfSong) {
		url1 = GridViewVideoAdapter.mGalleryModelList.get(indexOfSong).url;
		currentSongIndex = indexOfSong;
		previous_url_service1 = url1;
		try {
			audioPlayer.reset();
			audioPlayer.setDataSource(previous_url_service1);
			audioPlayer.prepare();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		audioPlayer.start();
		boolean isPlaying = audioPlayer.isPlaying();
		// The mute chosen in the popup carries over to the new entry.
		if (isPlaying) {
			try {
				if (flag_volume)
					audioPlayer.setVolume(0, 0);
			} catch (Exception e) {
			}
			// Foreground under notificationId + 10, that is 11, separate from the plain
			// notification posted under 1.
			startForegroundNotification(notificationId + 10);
		} else {
			// The player did not start, so the service leaves a notification for reopening, clears
			// ConServ and stops itself.
			audioFallback = true;
			showNotification(notificationId);
			Toast.makeText(getApplicationContext(),
					"Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
			ConServ = null;
			stopSelf();
		}
	}
	/**
	 * Shows the icon for the current repeatCounter: popup_pause_one for 0, popup_reapeat_one for
	 * 1, popup_reapeat_list for 2.
	 */
	private void setRepeatButton()
	{
		if (repeatCounter == 0)
			repeatButton.setBackgroundResource(R.drawable.popup_pause_one);
		else if (repeatCounter == 1)
			repeatButton.setBackgroundResource(R.drawable.popup_reapeat_one);
		else if (repeatCounter == 2)
			repeatButton.setBackgroundResource(R.drawable.popup_reapeat_list);
	}
	private serviceOne peerService1, peerService2;

	/**
	 * Posts an ongoing notification naming the current file. Tapping it launches StartService
	 * through PendingIntent.getActivity. The notification is posted and its request code set from
	 * the field this.notificationId.
	 */
	protected Notification showNotification(int notificationId) {
		foregroundNotification = new NotificationCompat.Builder(this).setContentTitle("Video Popup Player")
				.setContentText(new File(previous_url_service1).getName()).setTicker("Notification!")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(
PendingIntent.getActivity(this, this.notificationId, new Intent(this, StartService.class), PendingIntent.FLAG_UPDATE_CURRENT))
				.setOngoing(true).setAutoCancel(false).setSmallIcon(R.drawable.notification).build();

		foregroundNotification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;

		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(this.notificationId, foregroundNotification);

		return foregroundNotification;
	}

	/**
	 * Swaps the extension for .srt, for example "/sdcard/a.mp4" becomes "/sdcard/a.srt". A path
	 * with no dot makes lastIndexOf return -1 and substring throw, so callers pass paths with an
	 * extension.
	 */
	protected String subtitlePath(String videoPath) {
		return videoPath.substring(0, videoPath.lastIndexOf(".")) + ".srt";
	}

	// To be used when transitioning from the popup to the background operation
	protected void startAudioPlayback() {
		// A fresh player is created each time, so this runs only on the switch from popup to
		// background. It seeks to pos, saved by the minimize button just before.
		audioPlayer = new MediaPlayer();
		try {
			audioPlayer.setDataSource(previous_url_service1);
			audioPlayer.prepare();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		audioPlayer.seekTo(pos);
		audioPlayer.start();
		boolean isPlaying = audioPlayer.isPlaying();
		if (isPlaying) {
			try {
				if (flag_volume)
					audioPlayer.setVolume(0, 0);
				// Mirrors the popup state: if the video was paused, background audio starts paused
				// too.
				if (!videoView.isPlaying())
					audioPlayer.pause();
			} catch (Exception e) {

			}
			startForegroundNotification(notificationId + 10);

			Toast.makeText(getApplicationContext(), "You can reopen the Popup From Notifications",
					Toast.LENGTH_LONG).show();
			// OnComplete
			audioPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (repeatCounter == 2) {
						if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 1) {
							boolean is_Photo = GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex + 1).getFlag();
							Log.e("GridViewAds", "flag==" + is_Photo + "and position==" + currentSongIndex + "1");
							if (!is_Photo) {
								playAudiobyItsPosition(currentSongIndex + 1);
							} else {
								if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 2) {
									playAudiobyItsPosition(currentSongIndex + 2);
								} else {
									playAudiobyItsPosition(0);
								}

							}
						} else {

							playAudiobyItsPosition(0);
						}
					} else if (repeatCounter == 1) {
						playAudiobyItsPosition(currentSongIndex);
					}
				}
			});
		} else {
			audioFallback = true;
			showNotification(notificationId);
			Toast.makeText(getApplicationContext(),
					"Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
			ConServ = null;
			stopSelf();
		}
	}

	@SuppressLint("NewApi")
	protected void setTimedTextListener(MediaPlayer mediaPlayer) {
		mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
			@Override
			public void onTimedText(MediaPlayer mp, TimedText text) {

				if (text != null) {
					if (text.getText() != null) {
						subtitleTextView.setText(text.getText());
					} else {
						subtitleTextView.setText("");
					}
				}
			}
		});
	}

	/**
	 * Makes the service foreground under the given id. The content intent reopens through
	 * StartService with request code 5.
	 */
	protected Notification startForegroundNotification(int notificationId) {
		// Create notification default intent.
		Intent intent = new Intent(this, StartService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Create notification builder.
		foregroundNotification = new NotificationCompat.Builder(this).setContentTitle("Video Popup Player")
				.setContentText(new File(previous_url_service1).getName()).setTicker("Notification!")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(PendingIntent.getActivity(this, 5, intent, 0)).setOngoing(true)
				.setAutoCancel(false).setSmallIcon(R.drawable.notification).build();

		startForeground(notificationId, foregroundNotification);

		return foregroundNotification;
	}

	@SuppressLint("InlinedApi")
	protected void showSubtitleDialog() {
		AlertDialog.Builder subtitleDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.AlertDialogCustom));
		subtitleDialog.setTitle("Subtitle track");
		CharSequence[] subArray = new String[subtitleTrackNames.size()];
		subtitleTrackNames.toArray(subArray);
		subtitleDialog.setSingleChoiceItems(subArray, selectedSubtitleTrack - (nonSubtitleTrackCount - 1),
				new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedSubtitleTrack = (nonSubtitleTrackCount - 1) + which;
						if (which == 0) {
							subtitleTextView.setVisibility(View.GONE);
						} else {
							subtitleTextView.setVisibility(View.VISIBLE);
							subtitleTrackPlayer.selectTrack((nonSubtitleTrackCount - 1) + which);
						}
						dialog.dismiss();
					}
				});
		AlertDialog dialog = subtitleDialog.create();
		// A Service has no activity window, so the dialog is given a system alert window type to
		// appear over other apps.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Turns a dip value into pixels by scaling with display density and rounding: 200 at density
	 * 2.0 gives 400.
	 */
	public int convertDpToPx(final int dipValue) {
		float scale = this.getResources().getDisplayMetrics().density;
		int pixelValue = (int) (dipValue * scale + 0.5f);
		return pixelValue;
	}

	/**
	 * Builds the popup: finds the views, restores or reads subtitle and list settings, wires every
	 * listener and adds the view to wm. It needs utils, settings, params and wm set first, as
	 * onCreate does.
	 */
	public void inflateview() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		myView = inflater.inflate(R.layout.pop_xml, null);
		mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
		videoView = (VodView) myView.findViewById(R.id.videoView);
		seekbar_progress = (SeekBar) myView.findViewById(R.id.mplayer_seekbar);
		current_position = (TextView) myView.findViewById(R.id.mplayer_curpos);
		max_position = (TextView) myView.findViewById(R.id.mplayer_maxpos);
		repeatButton = (Button) myView.findViewById(R.id.suffle_btn);
		volumeButton = (Button) myView.findViewById(R.id.popup_btn);
		playButton = (Button) myView.findViewById(R.id.play_btn);
		bottomLayout = (LinearLayout) myView.findViewById(R.id.bottom_layout);
		topLayout = (RelativeLayout) myView.findViewById(R.id.up_layout);
		forwardButton = (Button) myView.findViewById(R.id.forword_btn);
		backwardButton = (Button) myView.findViewById(R.id.backword_btn);
		videoFrame = (RelativeLayout) myView.findViewById(R.id.video_frame);
		fullscreenButton = (Button) myView.findViewById(R.id.fullscreenplayer);
		subtitleView = (SubtitleView) myView.findViewById(R.id.subs_box);
		subtitleTextView = (TextView) myView.findViewById(R.id.SubtitleTextView);
		subtitleButton = (Button) myView.findViewById(R.id.subtitle_btn);
		seekbar_progress.setOnSeekBarChangeListener(this);
		seekbar_progress.setProgress(0);
		seekbar_progress.setMax(100);
		appButton = (Button) myView.findViewById(R.id.app);
	 


		long totaldurrr = videoView.getDuration();
		current_position.setText("" + utils.milliSecondsToTimer(videoView.getCurrentPosition()));
		max_position.setText("" + utils.milliSecondsToTimer(totaldurrr));
		wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		hideControlsTask = new HideControlsRunnable();

		// Restore the state saved when switching from the background player, else read the settings
		if (start_service1 == 250) {
			currentSongIndex = savedSongIndex;
			subtitleEnabled = savedSubtitle;
			internalSubtitleEnabled = savedInternalSubtitle;
		} else {
			backgroundPlayingEnabled = settings.getbackgroundplayingPopup();
			subtitleEnabled = settings.getSubtitle();
			currentSongIndex = GridViewVideoAdapter.currentpos;
			internalSubtitleEnabled = settings.getInternalSubtitle();
		}
		// subtitleView shows external .srt files only. Embedded tracks use subtitleTextView,
		// revealed by onInfo.
		if (subtitleEnabled) {
			subtitleView.setVisibility(View.VISIBLE);
		} else if (internalSubtitleEnabled) {
			// Enabled on listener
		}
		fullscreenButton.setOnClickListener(new FullscreenClickListener());
		videoView.setOnErrorListener(new VideoErrorListener());
		forwardButton.setOnClickListener(new NextVideoListener());
		backwardButton.setOnClickListener(new PreviousVideoListener());
		repeatButton.setOnClickListener(new RepeatButtonListener());
		subtitleButton.setOnClickListener(new SubtitleButtonListener());
		// For OnComplete Forward Button Action
		videoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (repeatCounter == 2) {
					if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 1) {
						boolean is_Photo = GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex + 1).getFlag();
						Log.e("GridViewAds", "flag==" + is_Photo + "and position==" + currentSongIndex + "1");
						if (!is_Photo) {
							playVideobyItsPosition(currentSongIndex + 1);
						} else {
							if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 2) {
								playVideobyItsPosition(currentSongIndex + 2);
							} else {
								playVideobyItsPosition(0);
							}

						}
					} else {
						playVideobyItsPosition(0);
					}
				} else if (repeatCounter == 1) {
					playVideobyItsPosition(currentSongIndex);
				} else {
					playButton.setBackgroundResource(R.drawable.play);
				}

			}
		});

		appButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Below API 23 overlay permission is granted at install. From 23 the gallery opens
				// only if canDrawOverlays is true, otherwise the permission dialog is shown.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					intent = new Intent(getApplicationContext(), GalleryActivityNew.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("flag", libraryConfig.get_Videocount_Type());
					intent.putExtra("inputType", libraryConfig.get_Input_Type());
					intent.putExtra("fullscreenmode", "popumode");
					startActivity(intent);
				} else {
					if (Settings.canDrawOverlays(getApplicationContext())) {
						intent = new Intent(getApplicationContext(), GalleryActivityNew.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("flag", libraryConfig.get_Videocount_Type());
						intent.putExtra("inputType", libraryConfig.get_Input_Type());
						intent.putExtra("fullscreenmode", "popumode");
						startActivity(intent);
					} else {
						showAlertDialog(serviceOne.this, "Permission needed",
								getString(R.string.System_permission_dialog_message));
					}
				}

			}
		});

		// Reloads the current file at its position and sets pendingVolumeToggle, because mute is
		// applied through the MediaPlayer that reaches onPrepared. The installed PreparedListener
		// then flips flag_volume, and on later prepares it reapplies the saved state.
		volumeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pendingVolumeToggle = true;

				try {
					int currentPos = videoView.getCurrentPosition();
					Uri finalUri = Uri.parse(previous_url_service1);
					if (subtitleView != null)
						subtitleView.setPlayer(null);
					videoView.setVideoURI(finalUri);
					videoView.seekTo(currentPos);
					playButton.setBackgroundResource(R.drawable.pause_1);
					videoView.start();
				} catch (Exception e) {

				}

				videoView.setOnPreparedListener(new PreparedListener());
			}

			class PreparedListener implements OnPreparedListener {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// The window is still sized for each new video by the listener this one replaced.
					sizingListener.onPrepared(mp);
					if (subtitleEnabled) {
						if (previous_url_service1 != null) {
							// The external subtitle is the file's .srt sibling. If it is missing,
							// the view is hidden and its source cleared so no earlier cues linger.
							if (StaaticVariable.isFileExist(subtitlePath(previous_url_service1))) {
								subtitleView.setVisibility(View.VISIBLE);
								subtitleView.setPlayer(mp);
								subtitleView.setSubSource(subtitlePath(previous_url_service1),
										"application/x-subrip");
							} else {
								subtitleView.setText("");
								subtitleView.setVisibility(View.GONE);
								subtitleView.setPlayer(mp);
								subtitleView.setSubSource(null, "application/x-subrip");
							}
						}
					}
					// One click flips the state once; the flag is cleared first so later prepares
					// only reapply flag_volume.
					if (pendingVolumeToggle) {
						pendingVolumeToggle = false;
						if (flag_volume == false) {
							mp.setVolume(0, 0);
							volumeButton.setBackgroundResource(R.drawable.mute_blue_60);
							flag_volume = true;
						} else {
							volumeButton.setBackgroundResource(R.drawable.volume_icon);
							mp.setVolume(100, 100);
							flag_volume = false;
						}
					} else {
						if (flag_volume == true) {
							mp.setVolume(0, 0);
							volumeButton.setBackgroundResource(R.drawable.mute_blue_60);
						} else {
							volumeButton.setBackgroundResource(R.drawable.volume_icon);
							mp.setVolume(100, 100);
						}
					}
				}
			}
		});

		// Video PlayButton
		playButton.setOnClickListener(new OnClickListener() {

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

		// MinimizeButton
		minimizeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler1.removeCallbacks(hideControlsTask);
				try {
					if (popupMode)
						orientationEnforcer.stop();

					pos = videoView.getCurrentPosition();
					start_service1 = 100;
					// Remember values for popup-background switch
					savedSongIndex = currentSongIndex;
					savedSubtitle = subtitleEnabled;
					savedInternalSubtitle = internalSubtitleEnabled;
					if (subtitleView != null) {
						subtitleView.setPlayer(null);
					}
					if (backgroundPlayingEnabled == true) {
						wm.removeView(myView);
						startAudioPlayback();
					} else {
						Toast.makeText(getApplicationContext(), "You can reopen the Popup From Notifications",
								Toast.LENGTH_LONG).show();
						showNotification(notificationId);
						wm.removeView(myView);
						ConServ = null;
						stopSelf();
					}
				} catch (Exception e) {
				}
			}
		});
		// CrossButton
		crossButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler1.removeCallbacks(hideControlsTask);
				try {
					if (popupMode)
						orientationEnforcer.stop();
					if (subtitleView != null) {
						subtitleView.setPlayer(null);
					}
					GalleryActivityNew.servic1 = true;
					previous_url_service1 = null;
					GalleryActivityNew.flag_check_popup2 = 2;
					GalleryActivityNew.counter--;
					wm.removeView(myView);
					ConServ = null;
					stopSelf();
				} catch (Exception e) {

				}
			}
		});

		GalleryActivityNew.servic1 = false;
		GalleryActivityNew.servic2 = serviceTwo.previous_url_service2 == null;
		GalleryActivityNew.servic3 = !GalleryActivityNew.servic2 && serviceThree.previous_url_service3 == null;
		// windows_params is the same object as params, so drags and resizes edit one set of layout
		// values. Each touch goes to both gesture detectors before the drag logic.
		myView.setOnTouchListener(new OnTouchListener() {
			double initialWindowX, initialWindowY, touchStartRawX, touchStartRawY;
			WindowManager.LayoutParams windows_params = params;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pass the event to the gesture detectors
				mScaleGestureDetector.onTouchEvent(event);
				mGestureDetector.onTouchEvent(event);

				// Drag the view on touch
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					initialWindowX = windows_params.x;
					initialWindowY = windows_params.y;
					touchStartRawX = event.getRawX();
					touchStartRawY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// New offset is the offset at touch-down plus the finger's raw travel, so the
					// window follows the finger wherever it started.
					windows_params.x = (int) (initialWindowX + (event.getRawX() - touchStartRawX));
					windows_params.y = (int) (initialWindowY + (event.getRawY() - touchStartRawY));
					// With CENTER gravity, x and y are offsets from screen center, clamped to half
					// a screen side. With screenWidth 1920 and screenHeight 1080 in popup mode, y
					// stays within ±540 and x within ±960. Otherwise the two limits swap.
					if (popupMode) {
						if (windows_params.y > screenHeight / 2)
							windows_params.y = screenHeight / 2;
						if (windows_params.y < -screenHeight / 2)
							windows_params.y = -screenHeight / 2;
						if (windows_params.x > screenWidth / 2)
							windows_params.x = screenWidth / 2;
						if (windows_params.x < -screenWidth / 2)
							windows_params.x = -screenWidth / 2;
					} else {
						if (windows_params.y > screenWidth / 2)
							windows_params.y = screenWidth / 2;
						if (windows_params.y < -screenWidth / 2)
							windows_params.y = -screenWidth / 2;
						if (windows_params.x > screenHeight / 2)
							windows_params.x = screenHeight / 2;
						if (windows_params.x < -screenHeight / 2)
							windows_params.x = -screenHeight / 2;
					}
					wm.updateViewLayout(myView, windows_params);
					break;
				case MotionEvent.ACTION_UP:
					break;
				}

				return false;
			}
		});

		try {
			wm.addView(myView, params);
		} catch (WindowManager.BadTokenException e) {
		}
	}// end of inflate view method

	/**
	 * In popup mode it shrinks the window back to the portrait or landscape base width, converted
	 * to pixels, with height = width / aspectRatio, e.g. width 640 at 16:9 gives 360, re-centred
	 * at 0,0. Otherwise it re-enables the controls dimmed by the fullscreen button.
	 */
	@SuppressLint("NewApi")
	public void minimizeMethod() {
		if (popupMode) {
			popupMode = false;
			orientationEnforcer.stop();
			videoFrame.setBackgroundResource(R.color.popup_background_transparent);
			fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
			if (videoHeight > videoWidth) {
				params.x = 0;
				params.y = 0;
				params.gravity = Gravity.CENTER;
				params.width = convertDpToPx(StaaticVariable.Portrait_Width);
				params.height = (int) (params.width / aspectRatio);
				videoView.setFixedVideoSize(params.width, params.height);
				try {
					wm.updateViewLayout(myView, params);
				} catch (IllegalArgumentException e) {
				}
			} else {
				params.x = 0;
				params.y = 0;
				params.gravity = Gravity.CENTER;
				params.width = convertDpToPx(StaaticVariable.Landscape_width);
				params.height = (int) (params.width / aspectRatio);
				videoView.setFixedVideoSize(params.width, params.height);
				try {
					wm.updateViewLayout(myView, params);
				} catch (IllegalArgumentException e) {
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
			// Stops BackgroundWaiter if it is still polling, so the popup does not enlarge after
			// the controls were restored.
			if (waitThread != null && waitThread.isAlive())
				waitingForBackground = false;
		}
	}

	/**
	 * Started service only; binding is not supported.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Order matters here: utils, settings, params and wm must exist before inflateview, which uses
	 * them and adds the window. mGestureDetector is created afterwards but is only read inside
	 * touch callbacks.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		utils = new Utilities();
		ConServ = serviceOne.this;
		settings = AppSettings.getSettings(this);
		libraryConfig = InputLibraryConfig.getSettings(this);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		 // Reads the display in its current orientation and swaps the values in portrait, so
		 // screenWidth ends up as the longer side.
		 if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		        screenWidth =  windowManager.getDefaultDisplay().getWidth();
		        screenHeight =  windowManager.getDefaultDisplay().getHeight();

		 } else {
		        screenHeight =  windowManager.getDefaultDisplay().getWidth();
		        screenWidth =  windowManager.getDefaultDisplay().getHeight();
		    }

		orientationEnforcer = new ScreenOrientationEnforcer(this);
		params = new WindowManager.LayoutParams(
				// Shrink the window to wrap the content rather than filling the screen
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				// Display it on top of other application windows
				StaaticVariable.overlayWindowType(),
				// Don't let it grab the input focus and allow it to extend outside the screen
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				// Make it transparent
				PixelFormat.TRANSLUCENT);

		params.gravity = Gravity.CENTER;
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		inflateview();
		mHomeWatcher();
		// Detect various gestures.
		mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
		// Becomes foreground under id 400 with a minimal notification right after the window is
		// added.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Notification notification = new NotificationCompat.Builder(getApplicationContext())
					.setSmallIcon(R.drawable.notification).setContentTitle("Video Popup player").build();
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			startForeground(400, notification);
		}
		// Call-state changes pause and resume playback.
		phoneStateListener = new PhoneStateHandler();
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (mgr != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

	}

	/* PhoneStateListener seviceOne */
	class PhoneStateHandler extends PhoneStateListener {
		/** Called when the state of the device call changes. */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				// Incoming call: Pause music
				if (start_service1 == 100) {
					if (audioFallback != null) {
						if (!audioFallback) {
							if (audioPlayer != null) {
								if (audioPlayer.isPlaying())
									audioPlayer.pause();
							}
						}
					}
				} else {
					if (videoView != null) {
						if (videoView.isPlaying()) {
							videoView.pause();
							playButton.setBackgroundResource(R.drawable.play);
						}
					}
				}
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				// Not in call: resume playback
				if (start_service1 == 100) {
					if (audioFallback != null) {
						if (!audioFallback) {
							if (audioPlayer != null)
								audioPlayer.start();
						}
					}
				} else {
					videoView.start();
					playButton.setBackgroundResource(R.drawable.pause_1);
				}
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				// A call is dialing, active or on hold
				if (start_service1 == 100) {
					if (audioFallback != null) {
						if (!audioFallback) {
							if (audioPlayer != null) {
								if (audioPlayer.isPlaying())
									audioPlayer.pause();
							}
						}
					}
				} else {
					if (videoView != null) {
						if (videoView.isPlaying()) {
							playButton.setBackgroundResource(R.drawable.play);
							videoView.pause();
						}
					}
				}
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * Stops the home-button watcher, the progress updates and the call listener, and releases the
	 * background player. The later check only logs if the service is still listed as running.
	 */
	@Override
	public void onDestroy() {
		if (homeWatcher != null) {
			homeWatcher.stopWatch();
		}
		mHandler.removeCallbacks(mUpdateTimeTask);
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (mgr != null)
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		if (audioPlayer != null)
			audioPlayer.release();
		super.onDestroy();

		boolean isMyServiceRunning = isMyServiceRunning(serviceOne.class, getApplicationContext());

		if (isMyServiceRunning) {
			Log.i("jj", "onStartCommand: " + isMyServiceRunning(serviceOne.class, getApplicationContext()));
		}

	}

	/**
	 * With embedded subtitles on, the first info event of each player builds the track list from
	 * getTrackInfo, so later events keep the user's choice. Types 1 (video) and 2 (audio) raise
	 * the offset, and type 3 (timed text) adds a "Track n" entry at i - (offset - 1). The first
	 * such track is selected. If none is found, the subtitle line and button are hidden. Returning
	 * true marks the event handled.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		if (internalSubtitleEnabled && mp != subtitleTrackPlayer) {
			final MediaPlayer player = mp;
			subtitleTrackPlayer = player;
			TrackInfo[] trackInfo = player.getTrackInfo();
			if (!subtitleTrackNames.isEmpty()) {
				subtitleTrackNames.clear();
			}
			selectedSubtitleTrack = 0;
			subtitleTrackNames.add(0, "Disable");
			nonSubtitleTrackCount = 0;
			boolean assignFirstTrack = true;

			for (int i = 0; i < trackInfo.length; i++) {
				if (trackInfo[i].getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
					nonSubtitleTrackCount++;
				if (trackInfo[i].getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_METADATA)
				{
				}
				if (trackInfo[i].getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE)
				{
				}
				if (trackInfo[i].getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)
				{
					// With video at 0, audio at 1 and timed text at 2 and 3, the offset is 2 by
					// then, so the tracks land at positions 1 and 2 after "Disable".
					subtitleTrackNames.add(i - (nonSubtitleTrackCount - 1), "Track "
							+ (i - (nonSubtitleTrackCount - 1)) + " - [" + trackInfo[i].getLanguage() + "]");
					if (assignFirstTrack) {
						player.selectTrack(i);
						selectedSubtitleTrack = i;
						assignFirstTrack = false;
					}
				}
				if (trackInfo[i].getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN)
				{
				}
				if (trackInfo[i].getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_VIDEO)
				{
					nonSubtitleTrackCount++;
				}
			}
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

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i("jj", "onLowMemory: ");

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

	}

	/**
	 * Each start clears old subtitles and arms the 20-second auto-hide. A restore (250) brings
	 * back the window and position from the background player. Otherwise "popup" mode plays
	 * GalleryActivityNew.videourl and other modes play MainActivity.url from
	 * MainActivity.mVodView's position. Then it installs the listener that sizes the window once
	 * the video is prepared.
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
			mHandler1.postDelayed(hideControlsTask, 20000);

		} catch (Exception e) {
		}
		try {

			if (start_service1 == 250) {
				if (backgroundPlayingEnabled) {
					try {
						wm.addView(myView, params);
					} catch (WindowManager.BadTokenException e) {
					}
					// The position is read before stop and release, since a released player can no
					// longer report it.
					pos = audioPlayer.getCurrentPosition();
					audioPlayer.stop();
					audioPlayer.release();
					// Reopening clears the mute, matching the prepared listener, which sets full
					// volume.
					if (flag_volume) {
						volumeButton.setBackgroundResource(R.drawable.volume_icon);
						flag_volume = false;
					}
					if (popupMode) {
						minimizeMethod();
					}
				}
				videoView.setVideoURI(Uri.parse(previous_url_service1));
				videoView.seekTo(pos);
				playButton.setBackgroundResource(R.drawable.pause_1);
				videoView.start();
				pos = 0;
				updateProgressBar();

			} else {
				if (mode.equals("popup")) {
					String newUri = GalleryActivityNew.videourl;
					previous_url_service1 = newUri;
					url_service1 = newUri;
					videoView.setVideoURI(Uri.parse(newUri));
				} else {
					String newUri = MainActivity.url;
					previous_url_service1 = newUri;
					url_service1 = newUri;
					// Only the non-popup source passes its repeat mode in the intent. The popup
					// source keeps the static value.
					repeatCounter = intent.getIntExtra("repeatCounter", 0);
					videoView.setVideoURI(Uri.parse(newUri));
				}
			}

		} catch (Exception e) {
		}
		try {

			// After a restore, a background-player failure is cleared and the setting re-read. The
			// phase moves to 3 so the next start takes the normal path.
			if (start_service1 == 250) {
				if (audioFallback != null) {
					if (audioFallback) {
						backgroundPlayingEnabled = settings.getbackgroundplayingPopup();
						audioFallback = false;
					}
				}
				start_service1 = 3;
			} else {
				if (mode.equals("popup")) {
					videoView.start();
					seekbar_progress.setProgress(0);
					seekbar_progress.setMax(100);
					updateProgressBar();

				} else {
					// Continues from where MainActivity's player was, so the handoff does not
					// restart the video.
					videoView.seekTo(MainActivity.mVodView.getCurrentPosition());
					videoView.start();
					seekbar_progress.setProgress(0);
					seekbar_progress.setMax(100);
					updateProgressBar();
				}
			}

		} catch (Exception e) {
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Jelly Bean MR1 (API 17) for OnInfoListener.
			videoView.setOnInfoListener(this);
		}
		// Runs on every prepare, so each new source resizes the window. In popup mode height =
		// screenHeight and width = height × aspectRatio, clamped to screenWidth. For example, 1080
		// × 1.777 = 1920 fits a 1920 screen. A 0.5625 portrait video becomes 607 × 1080.
		// A new start plays at full volume (below), so the mute flag is cleared with it.
		flag_volume = false;
		videoView.setOnPreparedListener(sizingListener = new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				if (internalSubtitleEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					setTimedTextListener(mp);
				}
				if (subtitleEnabled) {
					if (previous_url_service1 != null) {
						if (StaaticVariable.isFileExist(subtitlePath(previous_url_service1))) {
							subtitleView.setVisibility(View.VISIBLE);
							subtitleView.setPlayer(mp);
							subtitleView.setSubSource(subtitlePath(previous_url_service1),
									"application/x-subrip");
						} else {
							subtitleView.setText("");
							subtitleView.setVisibility(View.GONE);
							subtitleView.setPlayer(mp);
							subtitleView.setSubSource(null, "application/x-subrip");
						}
					}
				}
				videoHeight = mp.getVideoHeight();
				videoWidth = mp.getVideoWidth();
				aspectRatio = (float) videoWidth / (float) videoHeight;
				if (popupMode) {
					params.x = 0;
					params.y = 0;
					params.gravity = Gravity.CENTER;
					params.height = screenHeight;
					params.width = (int) (params.height*aspectRatio);
					if (params.width > screenWidth) {
						params.width = screenWidth;
						params.height = (int) (params.width/aspectRatio);
					}
					videoView.setFixedVideoSize(params.width, params.height);
					fullscreenButton.setBackgroundResource(R.drawable.screen_zoomout2);
					wm.updateViewLayout(myView, params);
				} else if (videoHeight > videoWidth) {
					params.width = convertDpToPx(StaaticVariable.Portrait_Width);
					params.height = (int) (params.width / aspectRatio);
					videoView.setFixedVideoSize(params.width, params.height);
					wm.updateViewLayout(myView, params);
				} else {
					params.width = convertDpToPx(StaaticVariable.Landscape_width);
					params.height = (int) (params.width / aspectRatio);
					videoView.setFixedVideoSize(params.width, params.height);
					wm.updateViewLayout(myView, params);
				}

				// Each prepare resets the icon and player to full volume.
				volumeButton.setBackgroundResource(R.drawable.volume_icon);
				mp.setVolume(100, 100);
				bottomLayout.setVisibility(View.VISIBLE);
				topLayout.setVisibility(View.VISIBLE);

			}
		});
		setRepeatButton();
		// The system does not recreate the service after killing it, so onStartCommand always gets
		// a real intent.
		return START_NOT_STICKY;
	}

	private class MySimpleOnGestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}

		/**
		 * A single tap restarts the 20-second hide timer and toggles the controls.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Restart the timer that hides the controls
			mHandler1.removeCallbacks(hideControlsTask);
			mHandler1.postDelayed(hideControlsTask, 20000);
			togglevisibility();
			return true;
		}

		 
	}// end of MySimpleOnGestureListener

	// Seekbar methods
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops updates while dragging so the ticking progress does not overwrite the thumb.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = videoView.getDuration();
		// Utilities maps the 0–100 progress back to milliseconds of the current duration, then the
		// update loop is restarted.
		int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
		// forward or backward to certain seconds
		videoView.seekTo(currentPosition);
		// update timer progress again
		updateProgressBar();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}

	/**
	 * Loads and starts list entry indexOfSong. If the index is out of range, get throws before any
	 * field changes, and the catch leaves the current video as it was.
	 */
	private void playVideobyItsPosition(int indexOfSong) {

		try {
			url1 = GridViewVideoAdapter.mGalleryModelList.get(indexOfSong).url;
			currentSongIndex = indexOfSong;
			previous_url_service1 = url1;
			videoView.setVideoURI(Uri.parse(url1));
			seekbar_progress.setProgress(0);
			seekbar_progress.setMax(100);
			videoView.start();
			updateProgressBar();
			playButton.setBackgroundResource(R.drawable.pause_1);
		} catch (Exception e) {

		}
	}
	public void requestManageOverlayPermission() {
	}
	

	/**
	 * Not cancelable, so the user must pick one of the two buttons. "Cancel" is the positive
	 * button and "Open Settings" the negative one.
	 */
	public void showAlertDialog(Context context, String title, CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle));

		if (title != null)
			builder.setTitle(title);

		builder.setMessage(message);
		builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.setNegativeButton("Open Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				requestManageOverlayPermission();
			}
		});

		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.getWindow().setType(StaaticVariable.overlayWindowType());
		dialog.show();
	}

	class SubtitleButtonListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			showSubtitleDialog();
		}
	}

	/**
	 * Advances the repeat mode and refreshes its icon at once.
	 */
	class RepeatButtonListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			changeRepeatCounter();
			setRepeatButton();
		}
	}

	/**
	 * Hides the controls and subtitles, then moves back one entry, skipping one photo. If that
	 * leaves no earlier video it wraps to the last entry, or the one before it if the last is a
	 * photo. For example, at index 1 with a photo at 0 it wraps to the last entry.
	 */
	class PreviousVideoListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			bottomLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			if (subtitleView != null) {
				subtitleView.setText("");
				subtitleView.setVisibility(View.GONE);
				subtitleView.setPlayer(null);
			}
			if (lastErrorFlag == 2) {
				currentSongIndex = currentSongIndex - 1;
				lastErrorFlag = 1;
			}

			if (currentSongIndex > 0) {
				try {
					boolean is_Photo = GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex - 1).getFlag();
					if (!is_Photo) {
						playVideobyItsPosition(currentSongIndex - 1);

					} else {
						if (currentSongIndex > 1) {
							playVideobyItsPosition(currentSongIndex - 2);

						} else {
							Toast.makeText(getApplicationContext(), "Last Video of Folder", Toast.LENGTH_LONG).show();
							playVideobyItsPosition(GridViewVideoAdapter.mGalleryModelList.size() - 1);
						}

					}
				} catch (Exception e) {
				}
			} else {
				Toast.makeText(getApplicationContext(), "Last Video of Folder", Toast.LENGTH_LONG).show();
				if (GridViewVideoAdapter.mGalleryModelList.get(GridViewVideoAdapter.mGalleryModelList.size() - 1)
						.getFlag())
					playVideobyItsPosition(GridViewVideoAdapter.mGalleryModelList.size() - 2);
				else
					playVideobyItsPosition(GridViewVideoAdapter.mGalleryModelList.size() - 1);
			}

		}
	}

	/**
	 * Moves forward one entry, skipping one photo, and wraps to 0 with a toast when the end is
	 * reached. With 4 entries, index 2 and a photo at 3, 2 < 4 - 2 fails, so it goes to 0.
	 */
	class NextVideoListener implements OnClickListener {
		@Override
		public void onClick(View v) {

			bottomLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			if (subtitleView != null) {
				subtitleView.setText("");
				subtitleView.setVisibility(View.GONE);
				subtitleView.setPlayer(null);
			}

			if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 1) {
				boolean is_Photo = GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex + 1).getFlag();
				Log.e("GridViewAds", "flag==" + is_Photo + "and position==" + currentSongIndex + "1");
				if (!is_Photo) {
					playVideobyItsPosition(currentSongIndex + 1);
				} else {
					if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 2) {
						playVideobyItsPosition(currentSongIndex + 2);

					} else {
						Toast.makeText(getApplicationContext(), "First Video of Folder", Toast.LENGTH_LONG).show();
						playVideobyItsPosition(0);
					}

				}
			} else {
				Toast.makeText(getApplicationContext(), "First Video of Folder", Toast.LENGTH_LONG).show();
				playVideobyItsPosition(0);
			}

		}
	}

	/**
	 * When videoHeight equals 1080 the same entry is reloaded once. Otherwise it moves to the
	 * next entry, or closes the popup when already at the last one.
	 */
	class VideoErrorListener implements OnErrorListener {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			lastErrorFlag = 2;

			if (videoHeight == 1080) {
				// Cleared until the next prepare, so a file that fails again is skipped.
				videoHeight = 0;
				try {
					url1 = GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex).url;
					Uri finalUri = Uri.parse(url1);
					previous_url_service1 = url1;
					videoView.setVideoURI(finalUri);
					seekbar_progress.setProgress(0);
					seekbar_progress.setMax(100);
					videoView.start();
					updateProgressBar();
				} catch (Exception e) {
				}
			} else {

				if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 1) {
					try {
						url1 = GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex + 1).url;
						currentSongIndex = currentSongIndex + 1;
						Uri finalUri = Uri.parse(url1);
						previous_url_service1 = url1;
						videoView.setVideoURI(finalUri);
						seekbar_progress.setProgress(0);
						seekbar_progress.setMax(100);
						videoView.start();
						updateProgressBar();
					} catch (Exception e) {
					}
				} else {
					previous_url_service1 = null;
					stopSelf();
					ConServ = null;
					wm.removeView(myView);
				}
			}

			// Returning true marks the error handled, so the MediaPlayer does not go on to call
			// the completion listener.
			return true;
		}
	}

	/**
	 * Hides the controls only when both bars are showing, since toggling hidden bars would show
	 * them.
	 */
	class HideControlsRunnable implements Runnable {
		@Override
		public void run() {
			if ((topLayout.isShown()) && (bottomLayout.isShown())) {
				togglevisibility();
			}
		}
	}

	/**
	 * Outside popup mode it opens the app, dims and disables the controls, and starts a thread
	 * that waits until the app is reported in the foreground, then enlarges the popup on the main
	 * thread. In popup mode it shrinks back through minimizeMethod.
	 */
	class FullscreenClickListener implements OnClickListener {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			if (popupMode) {
				minimizeMethod();
			} else {
				StaaticVariable.OpenApp(ConServ);
				Toast.makeText(getApplicationContext(), getString(R.string.LandScapeToPortrait), Toast.LENGTH_LONG)
						.show();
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
				waitingForBackground = true;
				waitThread = new Thread(new BackgroundWaiter());
				waitThread.start();
			}
		}

		class BackgroundWaiter implements Runnable {
			public void run() {
				// Polls every 100 ms until the app is no longer reported in the background, or
				// until minimizeMethod clears waitingForBackground.
				while (true && serviceOne.this.waitingForBackground) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!StaaticVariable.isAppIsInBackground(getApplicationContext())) {
						// View and window changes must run on the main thread, so the popup switch
						// is posted to the main looper.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new PopupEnterRunnable());
						waitingForBackground = false;
						break;
					}
				}
			}

			/**
			 * Enters popup mode: starts orientationEnforcer, fills the screen height at the
			 * video's aspect ratio, clamps the width to screenWidth as in the prepared listener,
			 * and re-enables the controls.
			 */
			class PopupEnterRunnable implements Runnable {
				@Override
				public void run() {
					popupMode = true;
					orientationEnforcer.start();
					videoFrame.setBackgroundResource(R.color.popup_background_transparent);
					params.x = 0;
					params.y = 0;
					params.gravity = Gravity.CENTER;
					params.height = screenHeight;
					params.width = (int) (params.height*aspectRatio);
					if (params.width > screenWidth) {
						params.width = screenWidth;
						params.height = (int) (params.width/aspectRatio);
					}
					fullscreenButton.setBackgroundResource(R.drawable.screen_zoomout2);
					wm.updateViewLayout(myView, params);
					videoView.setFixedVideoSize(params.width, params.height);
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

	/* This is invoked by the gesture detector to toggle the visibility of the controls */
	public void togglevisibility() {

		if ((!topLayout.isShown()) || (!bottomLayout.isShown())) {
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			topLayout.invalidate();
			bottomLayout.invalidate();
		} else {
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts the update loop 100 ms later. Each call adds another post, and
	 * removeCallbacks(mUpdateTimeTask) removes every pending one.
	 */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Listens for ScaleGestures and resizes the float view accordingly.
	 */
	private class MyScaleGestureListener implements OnScaleGestureListener {
		private int mW, mH;

		public boolean onScale(ScaleGestureDetector detector) {
			mW *= detector.getScaleFactor();
			mH *= detector.getScaleFactor();
			bottomLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);

			if (videoHeight > videoWidth) {
				if (mW > convertDpToPx(StaaticVariable.Portrait_Width) && mH < screenWidth) {
					params.width = mW;
					params.height = mH;
					videoView.setFixedVideoSize(params.width, params.height);
					videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(params.width,
							params.height));
					videoFrame.requestLayout();
					videoFrame.invalidate();
					wm.updateViewLayout(myView, params);
				}
			} else {
				if (mW > convertDpToPx(StaaticVariable.Landscape_width) && mH < screenWidth) {
					params.width = mW;
					params.height = mH;
					videoView.setFixedVideoSize(params.width, params.height);
					videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(params.width,
							params.height));
					videoFrame.requestLayout();
					videoFrame.invalidate();
					wm.updateViewLayout(myView, params);
				}
			}

			return true;
		}

		/**
		 * The pinch starts from the video view's current on-screen size, and the controls are
		 * hidden while scaling.
		 */
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			videoFrame.setBackgroundResource(R.color.popup_background_transparent);
			bottomLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			mW = videoView.getWidth();
			mH = videoView.getHeight();

			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
}
