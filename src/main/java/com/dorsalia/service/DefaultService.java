/*
 * The single floating video player, used when "multiple popups" is off; built like serviceOne on
 * pop_xml. onCreate adds the window, onStartCommand plays GalleryActivityNew.videourl, or with a
 * mode other than "popup" MainActivity.url from its position (a new start while live plays the
 * new video in the same window). Minimize sets start_service6 to 1000: with
 * background playing on the file goes on as audio under a foreground notification, otherwise a
 * notification is left and the service stops. The notification opens StartDefaultService, which
 * sets 2000 and starts the service again; that start restores the popup at the saved position.
 * It leaves the gallery's servic1/2/3 flags and counter alone.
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
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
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

/**
 * The statics below outlive each instance, so a minimize that stops the service and a later
 * restart still share pos, the saved index, the subtitle choice and start_service6.
 */
@SuppressWarnings("deprecation")
public class DefaultService extends Service implements OnSeekBarChangeListener {

	/**
	 * Hosts the overlay; the same myView is added and removed on minimize and restore within one
	 * instance.
	 */
	private WindowManager wm;
	/** Position in ms handed between the popup and the background player on minimize/restore. */
	static int pos = 0;
	/** The path playing now; null once the popup is closed. */
	public static String previous_url_service4;
	/** Non-null while the popup lives. */
	public static Context ConDefSer;
	/** 1000 once minimized, 2000 when StartDefaultService asks for the restore, 3 after it. */
	public static int start_service6 = 0;
	/** 0 stops at the end, 1 repeats the video, 2 goes on through the list. */
	static int repeatCounter;
	/**
	 * Saved on minimize and read back by inflateview when start_service6 is 2000.
	 */
	static int savedSongIndex = 0;
	static boolean savedSubtitle = false;
	/** True when the background player failed, so the notification path was taken instead. */
	static Boolean audioFallback = false;

	private View myView;
	SeekBar seekbar_progress;
	VodView videoView;
	RelativeLayout videoFrame;
	TextView current_position, max_position;
	private Utilities utils;
	/**
	 * mHandler runs the 100 ms progress loop, and mHandler1 runs the 20 s auto-hide of the
	 * controls.
	 */
	private Handler mHandler = new Handler(), mHandler1 = new Handler();
	/**
	 * Reposts itself every 100 ms until removed; updateProgressBar starts it.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = videoView.getDuration();
			long currentPosition = videoView.getCurrentPosition();
			max_position.setText("" + utils.milliSecondsToTimer(totalDuration));
			current_position.setText("" + utils.milliSecondsToTimer(currentPosition));
			seekbar_progress.setProgress(utils.getProgressPercentage(currentPosition, totalDuration));
			mHandler.postDelayed(this, 100);
		}
	};
	Button fullscreenButton, repeatButton, backwardButton, playButton, forwardButton, volumeButton, appButton,
			minimizeButton, crossButton;
	private WindowManager.LayoutParams params;
	/**
	 * Set on each prepare; sizing uses Portrait_Width when the height exceeds the width, otherwise
	 * Landscape_width.
	 */
	int videoWidth, videoHeight;
	private int currentSongIndex = 0;
	LinearLayout bottomLayout;
	RelativeLayout topLayout;
	AppSettings settings;
	boolean backgroundPlayingEnabled = false;
	InputLibraryConfig libraryConfig;
	boolean flag_volume;
	MediaPlayer audioPlayer;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	SubtitleView subtitleView;
	HideControlsRunnable hideControlsTask;
	ScreenOrientationEnforcer orientationEnforcer;
	/**
	 * Width over height of the current video, for example 2.0 for 800x400; heights are derived
	 * from widths with it.
	 */
	float aspectRatio;
	/** The display's longer side and its shorter side. */
	int screenWidth, screenHeight;
	/**
	 * Id of the plain notification; the foreground audio notification uses notificationId + 10.
	 */
	protected int notificationId = 4;
	HomeWatcher homeWatcher;
	Thread waitThread;
	/**
	 * fullScreen is on from FullScreenEnterRunnable until minimizeMethod; pendingVolumeToggle
	 * makes only the next prepare after a mute press flip flag_volume.
	 */
	boolean fullScreen = false, subtitleEnabled, pendingVolumeToggle;
	/**
	 * Loop condition of waitThread, cleared by the thread when the app is in front, or by
	 * minimizeMethod to give up the wait.
	 */
	Boolean waitingForBackground = true;

	/**
	 * Cycles 0, 1, 2, 0, the same order MainActivity uses.
	 */
	private void changeRepeatCounter() {
		if (repeatCounter == 0)
			repeatCounter = 1;
		else if (repeatCounter == 1)
			repeatCounter = 2;
		else if (repeatCounter == 2)
			repeatCounter = 0;
	}

	private void setRepeatButton() {
		if (repeatCounter == 0)
			repeatButton.setBackgroundResource(R.drawable.popup_pause_one);
		else if (repeatCounter == 1)
			repeatButton.setBackgroundResource(R.drawable.popup_reapeat_one);
		else if (repeatCounter == 2)
			repeatButton.setBackgroundResource(R.drawable.popup_reapeat_list);
	}

	/** A home press shrinks a full-screen popup back, unless the popup is minimized. */
	private void mHomeWatcher() {
		homeWatcher = new HomeWatcher(this);
		homeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				// Skipped while minimized, since the window is not attached then.
				if (start_service6 != 1000) {
					minimizeMethod();
				}
			}

			@Override
			public void onHomeLongPressed() {
			}
		});
		homeWatcher.startWatch();
	}

	/** Index of the entry after index, skipping one flagged entry, wrapping to 0. */
	private int nextIndex(int index) {
		// Example with 5 entries: 1 gives 2, or 3 if 2 is flagged; 3 gives 4, or 0 if 4 is
		// flagged; 4 gives 0.
		if (index < GridViewVideoAdapter.mGalleryModelList.size() - 1) {
			if (!GridViewVideoAdapter.mGalleryModelList.get(index + 1).getFlag())
				return index + 1;
			if (index < GridViewVideoAdapter.mGalleryModelList.size() - 2)
				return index + 2;
		}
		return 0;
	}

	/** Plays the next list entry on completion in repeat mode 2, the same one in mode 1. */
	private int completionIndex() {
		if (repeatCounter == 2)
			return nextIndex(currentSongIndex);
		if (repeatCounter == 1)
			return currentSongIndex;
		// -1 tells the caller to stop, which is mode 0.
		return -1;
	}

	private void playAudiobyItsPosition(int indexOfSong) {
		// Index and path change before loading, so the notification below names the new file.
		currentSongIndex = indexOfSong;
		previous_url_service4 = GridViewVideoAdapter.mGalleryModelList.get(indexOfSong).url;
		try {
			audioPlayer.reset();
			audioPlayer.setDataSource(previous_url_service4);
			// A failed load is only logged; the isPlaying check below then takes the fallback
			// path.
			audioPlayer.prepare();
		} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
			e.printStackTrace();
		}
		audioPlayer.start();
		if (audioPlayer.isPlaying()) {
			if (flag_volume)
				audioPlayer.setVolume(0, 0);
			// The foreground notification keeps the service alive while audio plays with no
			// window.
			startForegroundNotification(notificationId + 10);
		} else {
			audioNotSupported();
		}
	}

	/** The audio can't play in the background: leaves a notification to bring the popup back, and stops. */
	private void audioNotSupported() {
		// Set so a call-state change leaves audioPlayer alone and the next restore rereads the
		// background setting.
		audioFallback = true;
		showNotification();
		Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.",
				Toast.LENGTH_LONG).show();
		// Cleared so the rest of the app sees no live popup.
		ConDefSer = null;
		stopSelf();
	}

	/** An ongoing notification naming the file; tapping it opens StartDefaultService. */
	protected Notification showNotification() {
		Notification notification = new NotificationCompat.Builder(this).setContentTitle("Video Popup Player")
				.setContentText(new File(previous_url_service4).getName()).setTicker("Notification!")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(PendingIntent.getActivity(this, notificationId,
						new Intent(this, StartDefaultService.class), PendingIntent.FLAG_UPDATE_CURRENT))
				.setOngoing(true).setAutoCancel(false).setSmallIcon(R.drawable.notification).build();
		// The raw flags are set on top of the builder's, adding ongoing and auto-cancel together.
		notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, notification);
		return notification;
	}

	protected Notification startForegroundNotification(int id) {
		// Started from a service, so the activity needs a new task.
		Intent intent = new Intent(this, StartDefaultService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new NotificationCompat.Builder(this).setContentTitle("Video Popup Player")
				.setContentText(new File(previous_url_service4).getName()).setTicker("Notification!")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(PendingIntent.getActivity(this, 5, intent, 0)).setOngoing(true)
				.setAutoCancel(false).setSmallIcon(R.drawable.notification).build();
		// Keeps the service in the foreground under this notification while audio plays.
		startForeground(id, notification);
		return notification;
	}

	/** "/sdcard/a.mp4" gives "/sdcard/a.srt". */
	protected String subtitlePath(String videoPath) {
		// A path with no dot makes lastIndexOf return -1 and substring throw; a dot only in a
		// folder name cuts the path at that folder.
		return videoPath.substring(0, videoPath.lastIndexOf(".")) + ".srt";
	}

	/** Goes on from pos as audio under a foreground notification, paused if the video was. */
	protected void startAudioPlayback() {
		// A new player each time; pos was saved by the minimize button.
		audioPlayer = new MediaPlayer();
		try {
			audioPlayer.setDataSource(previous_url_service4);
			audioPlayer.prepare();
		} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
			e.printStackTrace();
		}
		// Seeks after prepare so the audio resumes at the video's position; for example pos 42000
		// starts 42 s in.
		audioPlayer.seekTo(pos);
		audioPlayer.start();
		if (audioPlayer.isPlaying()) {
			if (flag_volume)
				audioPlayer.setVolume(0, 0);
			// Follows the video's state, so a paused video stays paused as audio.
			if (!videoView.isPlaying())
				audioPlayer.pause();
			startForegroundNotification(notificationId + 10);
			Toast.makeText(getApplicationContext(), "You can reopen the Popup From Notifications", Toast.LENGTH_LONG)
					.show();
			// On end, mode 2 moves through the list and mode 1 repeats the file, both as audio;
			// mode 0 lets it stop.
			audioPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					int index = completionIndex();
					if (index >= 0)
						playAudiobyItsPosition(index);
				}
			});
		} else {
			audioNotSupported();
		}
	}

	public int convertDpToPx(final int dipValue) {
		float scale = this.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; for example 200 dp at density 2.0 gives 400 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/** Shows the .srt beside the current video in time with mp, or hides the view without one. */
	private void showSubtitles(MediaPlayer mp) {
		if (subtitleEnabled && previous_url_service4 != null) {
			// Checked on each prepare, so moving to a video without an .srt beside it hides the
			// box.
			if (StaaticVariable.isFileExist(subtitlePath(previous_url_service4))) {
				subtitleView.setVisibility(View.VISIBLE);
				// setPlayer runs before setSubSource so the first cue shows as soon as the cues
				// are read.
				subtitleView.setPlayer(mp);
				subtitleView.setSubSource(subtitlePath(previous_url_service4), "application/x-subrip");
			} else {
				subtitleView.setText("");
				subtitleView.setVisibility(View.GONE);
				subtitleView.setPlayer(mp);
				// Clears the cues left from the previous video while still following mp.
				subtitleView.setSubSource(null, "application/x-subrip");
			}
		}
	}

	private void hideSubtitles() {
		if (subtitleView != null) {
			subtitleView.setText("");
			subtitleView.setVisibility(View.GONE);
			// Stops the subtitle view's 100 ms loop, so it does not keep reading a player that is
			// being replaced.
			subtitleView.setPlayer(null);
		}
	}

	/** Builds the popup from pop_xml, wires every control and adds it to wm. */
	public void inflateview() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the window manager hosts it.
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
		appButton = (Button) myView.findViewById(R.id.app);
		minimizeButton = (Button) myView.findViewById(R.id.minimize);
		crossButton = (Button) myView.findViewById(R.id.cross);
		seekbar_progress.setOnSeekBarChangeListener(this);
		seekbar_progress.setProgress(0);
		seekbar_progress.setMax(100);
		hideControlsTask = new HideControlsRunnable();

		// A restore keeps the list position and subtitle choice saved on minimize.
		if (start_service6 == 2000) {
			currentSongIndex = savedSongIndex;
			subtitleEnabled = savedSubtitle;
		} else {
			// backgroundPlayingEnabled is read from settings only here and after an audio fallback
			// in onStartCommand.
			backgroundPlayingEnabled = settings.getbackgroundplayingPopup();
			subtitleEnabled = settings.getSubtitle();
			currentSongIndex = GridViewVideoAdapter.currentpos;
		}
		// Visibility only; the cues load when the video is prepared, in showSubtitles.
		if (subtitleEnabled) {
			subtitleView.setVisibility(View.VISIBLE);
		}
		fullscreenButton.setOnClickListener(new FullscreenClickListener());
		videoView.setOnErrorListener(new VideoErrorListener());
		forwardButton.setOnClickListener(new NextVideoListener());
		backwardButton.setOnClickListener(new PreviousVideoListener());
		repeatButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeRepeatCounter();
				setRepeatButton();
			}
		});
		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				int index = completionIndex();
				// A stop in mode 0 only shows the play icon; the window stays.
				if (index >= 0)
					playVideobyItsPosition(index);
				else
					playButton.setBackgroundResource(R.drawable.play);
			}
		});

		appButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Below API 23 drawing over apps needs no runtime grant; otherwise the gallery
				// opens only when it is granted.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getApplicationContext())) {
					Intent intent = new Intent(getApplicationContext(), GalleryActivityNew.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The gallery opens with the library's count and input types and the
					// "popumode" marker.
					intent.putExtra("flag", libraryConfig.get_Videocount_Type());
					intent.putExtra("inputType", libraryConfig.get_Input_Type());
					intent.putExtra("fullscreenmode", "popumode");
					startActivity(intent);
				} else {
					showAlertDialog(DefaultService.this, "Permission needed",
							getString(R.string.System_permission_dialog_message));
				}
			}
		});

		// Mute goes through the MediaPlayer, so the file is reloaded at its position and the next
		// prepare flips the state.
		volumeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingVolumeToggle = true;
				int currentPos = videoView.getCurrentPosition();
				if (subtitleView != null)
					subtitleView.setPlayer(null);
				videoView.setVideoURI(Uri.parse(previous_url_service4));
				// Reloading resets the player, so the position is restored by a seek before start.
				videoView.seekTo(currentPos);
				playButton.setBackgroundResource(R.drawable.pause_1);
				videoView.start();
				// This listener replaces the one set in onStartCommand, so later list moves keep
				// the mute state instead of resetting the volume and resizing the window, until
				// the next start.
				videoView.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						showSubtitles(mp);
						if (pendingVolumeToggle) {
							pendingVolumeToggle = false;
							flag_volume = !flag_volume;
						}
						if (flag_volume) {
							mp.setVolume(0, 0);
							volumeButton.setBackgroundResource(R.drawable.mute_blue_60);
						} else {
							volumeButton.setBackgroundResource(R.drawable.volume_icon);
							mp.setVolume(100, 100);
						}
					}
				});
			}
		});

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

		minimizeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels the auto-hide so it does not touch a removed view.
				mHandler1.removeCallbacks(hideControlsTask);
				if (fullScreen)
					orientationEnforcer.stop();
				// Saved before the window goes; startAudioPlayback or a later restore resumes from
				// it.
				pos = videoView.getCurrentPosition();
				start_service6 = 1000;
				savedSongIndex = currentSongIndex;
				savedSubtitle = subtitleEnabled;
				if (subtitleView != null)
					subtitleView.setPlayer(null);
				// With background playing on, this instance keeps myView and adds it again on
				// restore.
				wm.removeView(myView);
				if (backgroundPlayingEnabled) {
					startAudioPlayback();
				} else {
					Toast.makeText(getApplicationContext(), "You can reopen the Popup From Notifications",
							Toast.LENGTH_LONG).show();
					showNotification();
					ConDefSer = null;
					// The service ends; the notification starts a new instance, whose inflateview
					// reads the saved index and subtitle choice.
					stopSelf();
				}
			}
		});

		crossButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler1.removeCallbacks(hideControlsTask);
				if (fullScreen)
					orientationEnforcer.stop();
				if (subtitleView != null)
					subtitleView.setPlayer(null);
				// Cleared so nothing treats the closed popup's file as current.
				previous_url_service4 = null;
				wm.removeView(myView);
				ConDefSer = null;
				stopSelf();
			}
		});

		// Drag: the window follows the finger, kept within half a screen of the centre.
		myView.setOnTouchListener(new OnTouchListener() {
			double initialWindowX, initialWindowY, touchStartRawX, touchStartRawY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both detectors see every event; pinch and tap are handled there, dragging here.
				mScaleGestureDetector.onTouchEvent(event);
				mGestureDetector.onTouchEvent(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Anchors taken at touch-down; each move offsets from them rather than from
					// the last move, so rounding does not add up.
					initialWindowX = params.x;
					initialWindowY = params.y;
					touchStartRawX = event.getRawX();
					touchStartRawY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					params.x = (int) (initialWindowX + (event.getRawX() - touchStartRawX));
					params.y = (int) (initialWindowY + (event.getRawY() - touchStartRawY));
					// The bounds swap with the mode because screenWidth is the longer side; on a
					// 1920x1080 screen, when not full-screen, x stays within 540 and y within 960
					// of centre.
					int limitX = (fullScreen ? screenWidth : screenHeight) / 2;
					int limitY = (fullScreen ? screenHeight : screenWidth) / 2;
					params.x = Math.max(-limitX, Math.min(limitX, params.x));
					params.y = Math.max(-limitY, Math.min(limitY, params.y));
					wm.updateViewLayout(myView, params);
					break;
				}
				// Returning false lets the view's own touch handling still run.
				return false;
			}
		});

		// A BadTokenException is swallowed and the popup is simply not shown.
		try {
			wm.addView(myView, params);
		} catch (WindowManager.BadTokenException e) {
		}
	}

	/** Shrinks a full-screen popup back to its base width; otherwise re-enables the controls. */
	public void minimizeMethod() {
		if (fullScreen) {
			fullScreen = false;
			orientationEnforcer.stop();
			fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
			// Recentres and goes back to the base width, the height following the aspect ratio.
			params.x = 0;
			params.y = 0;
			params.gravity = Gravity.CENTER;
			// For example a 1280x720 video uses Landscape_width and a 720x1280 video uses
			// Portrait_Width.
			params.width = convertDpToPx(videoHeight > videoWidth ? StaaticVariable.Portrait_Width
					: StaaticVariable.Landscape_width);
			// For example 400 px wide at aspect 2.0 gives 200 px high.
			params.height = (int) (params.width / aspectRatio);
			videoView.setFixedVideoSize(params.width, params.height);
			try {
				// The view may not be attached, in which case updateViewLayout throws and the
				// resize is skipped.
				wm.updateViewLayout(myView, params);
			} catch (IllegalArgumentException e) {
			}
		} else {
			// Outside full-screen this ends a pending enlarge: the controls come back and the wait
			// thread's loop stops.
			setControlsEnabled(true);
			if (waitThread != null && waitThread.isAlive())
				waitingForBackground = false;
		}
	}

	private void setControlsEnabled(boolean enabled) {
		for (Button button : new Button[] { fullscreenButton, appButton, minimizeButton, backwardButton,
				forwardButton, playButton, repeatButton, volumeButton, crossButton }) {
			// Half alpha and not clickable while waiting for the app to come forward.
			button.setClickable(enabled);
			button.setAlpha(enabled ? 1.0f : 0.5f);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		utils = new Utilities();
		// Set first; it marks the popup as live for the rest of the app.
		ConDefSer = this;
		settings = AppSettings.getSettings(this);
		libraryConfig = InputLibraryConfig.getSettings(this);
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// screenWidth always gets the longer side whatever the orientation; 1080x1920 in portrait
		// gives screenWidth 1920 and screenHeight 1080.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenWidth = wm.getDefaultDisplay().getWidth();
			screenHeight = wm.getDefaultDisplay().getHeight();
		} else {
			screenHeight = wm.getDefaultDisplay().getWidth();
			screenWidth = wm.getDefaultDisplay().getHeight();
		}
		orientationEnforcer = new ScreenOrientationEnforcer(this);
		// Not focusable, so keys and text input still reach the app below; NO_LIMITS lets the
		// window move past the screen edges.
		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				// From API 26 an app window over other apps must be an application overlay.
				StaaticVariable.overlayWindowType(),
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.CENTER;
		// inflateview adds the window with params, so params must be built first.
		inflateview();
		mHomeWatcher();
		// Built after inflateview; it is used only from the touch listener, once touches arrive.
		mGestureDetector = new GestureDetector(this, new SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				mHandler1.removeCallbacks(hideControlsTask);
				// A tap toggles the controls and restarts the 20 s auto-hide.
				mHandler1.postDelayed(hideControlsTask, 20000);
				togglevisibility();
				return true;
			}
		});
		Notification notification = new NotificationCompat.Builder(getApplicationContext())
				.setSmallIcon(R.drawable.notification).setContentTitle("Video Popup player").build();
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// Keeps the service in the foreground while the popup shows.
		startForeground(700, notification);
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (mgr != null) {
			mgr.listen(new PhoneStateHandler(), PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	/** A ringing or active call pauses the popup (or the background audio); idle resumes it. */
	class PhoneStateHandler extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			boolean idle = state == TelephonyManager.CALL_STATE_IDLE;
			// While minimized only the audio player is touched, and not after a fallback, when no
			// audio plays.
			if (start_service6 == 1000) {
				if (!audioFallback && audioPlayer != null) {
					if (idle)
						audioPlayer.start();
					else if (audioPlayer.isPlaying())
						audioPlayer.pause();
				}
			} else if (idle) {
				// Idle starts the video whether or not it was playing before the call.
				videoView.start();
				playButton.setBackgroundResource(R.drawable.pause_1);
			} else if (videoView.isPlaying()) {
				videoView.pause();
				playButton.setBackgroundResource(R.drawable.play);
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	@Override
	public void onDestroy() {
		if (homeWatcher != null) {
			// Unregisters the receiver registered in onCreate.
			homeWatcher.stopWatch();
		}
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
	}

	/**
	 * A restore (2000) shows the window again and goes on from the saved position; any other
	 * start plays the gallery's or MainActivity's video, showing a window minimized to audio again
	 * first. Each prepare sizes the window from it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Clears the previous source's subtitles before a new one loads.
		hideSubtitles();
		// The controls hide 20 s after each start.
		mHandler1.postDelayed(hideControlsTask, 20000);
		// && binds tighter than ||: this is a restore request, or a start while minimized to
		// audio.
		if (start_service6 == 2000 || start_service6 == 1000 && audioPlayer != null) {
			if (backgroundPlayingEnabled) {
				try {
					wm.addView(myView, params);
				} catch (WindowManager.BadTokenException e) {
				}
				// The audio's position becomes the resume point; the player is released and not
				// reused.
				pos = audioPlayer.getCurrentPosition();
				audioPlayer.stop();
				audioPlayer.release();
				// The window comes back unmuted, so the button is reset.
				if (flag_volume) {
					volumeButton.setBackgroundResource(R.drawable.volume_icon);
					flag_volume = false;
				}
				if (fullScreen) {
					minimizeMethod();
				}
			}
		}
		if (start_service6 == 2000) {
			// previous_url_service4 still holds the file that was minimized.
			videoView.setVideoURI(Uri.parse(previous_url_service4));
			videoView.seekTo(pos);
			playButton.setBackgroundResource(R.drawable.pause_1);
			videoView.start();
			// Reset once used, so a later start does not resume from it.
			pos = 0;
			updateProgressBar();
			if (audioFallback) {
				// After a fallback the setting is read again, since that path stopped the service.
				backgroundPlayingEnabled = settings.getbackgroundplayingPopup();
				audioFallback = false;
			}
			// 3 marks a finished restore; the next start takes the else branch.
			start_service6 = 3;
		} else {
			start_service6 = 0;
			// A fresh start always takes the gallery's current index.
			currentSongIndex = GridViewVideoAdapter.currentpos;
			// Needs a "mode" extra; a start without one throws here.
			if (intent.getStringExtra("mode").equals("popup")) {
				previous_url_service4 = GalleryActivityNew.videourl;
				videoView.setVideoURI(Uri.parse(previous_url_service4));
			} else {
				// Handed over from MainActivity: its video, repeat mode and position.
				previous_url_service4 = MainActivity.url;
				repeatCounter = intent.getIntExtra("repeatCounter", 0);
				videoView.setVideoURI(Uri.parse(previous_url_service4));
				// Resumes at MainActivity's position; MainActivity pauses its view right after
				// starting this service.
				videoView.seekTo(MainActivity.mVodView.getCurrentPosition());
			}
			videoView.start();
			playButton.setBackgroundResource(R.drawable.pause_1);
			seekbar_progress.setProgress(0);
			seekbar_progress.setMax(100);
			updateProgressBar();
		}
		// Set on every start, replacing any listener the mute button left.
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				showSubtitles(mp);
				videoHeight = mp.getVideoHeight();
				videoWidth = mp.getVideoWidth();
				// For example 1280x720 gives about 1.78.
				aspectRatio = (float) videoWidth / videoHeight;
				if (fullScreen) {
					fillScreen();
				} else {
					params.width = convertDpToPx(videoHeight > videoWidth ? StaaticVariable.Portrait_Width
							: StaaticVariable.Landscape_width);
					params.height = (int) (params.width / aspectRatio);
				}
				videoView.setFixedVideoSize(params.width, params.height);
				// The live window is resized to each new video, list moves included.
				wm.updateViewLayout(myView, params);
				volumeButton.setBackgroundResource(R.drawable.volume_icon);
				// Each prepare through this listener resets to unmuted.
				mp.setVolume(100, 100);
				bottomLayout.setVisibility(View.VISIBLE);
				topLayout.setVisibility(View.VISIBLE);
			}
		});
		setRepeatButton();
		return START_NOT_STICKY;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		// The bar value and duration go through utils.progressToTimer to give the seek target; the
		// loop restarts after it.
		videoView.seekTo(utils.progressToTimer(seekBar.getProgress(), videoView.getDuration()));
		updateProgressBar();
	}

	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	public void togglevisibility() {
		// Shows both bars if either is hidden, otherwise hides both.
		if ((!topLayout.isShown()) || (!bottomLayout.isShown())) {
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/** Loads and plays list entry indexOfSong; an entry that cannot be loaded leaves things as they are. */
	private void playVideobyItsPosition(int indexOfSong) {
		// Any failure, such as an index outside the list, is swallowed before the index and path
		// change.
		try {
			String url = GridViewVideoAdapter.mGalleryModelList.get(indexOfSong).url;
			currentSongIndex = indexOfSong;
			previous_url_service4 = url;
			videoView.setVideoURI(Uri.parse(url));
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

	/** Not cancelable: "Cancel" and "Open Settings". */
	public void showAlertDialog(Context context, String title, CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle));
		builder.setTitle(title);
		builder.setMessage(message);
		// The positive button is labelled "Cancel"; the negative one calls
		// requestManageOverlayPermission.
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
		builder.show();
	}

	/** Moves back one entry, skipping one flagged entry, wrapping to the last with a toast. */
	class PreviousVideoListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Controls and subtitles are hidden while the next file loads.
			bottomLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			hideSubtitles();
			int last = GridViewVideoAdapter.mGalleryModelList.size() - 1;
			// Example with 5 entries: at 3 it plays 2, or 1 if 2 is flagged; at 1 with 0 flagged,
			// or at 0, it wraps to 4, or 3 if 4 is flagged.
			if (currentSongIndex > 0 && !GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex - 1).getFlag()) {
				playVideobyItsPosition(currentSongIndex - 1);
			} else if (currentSongIndex > 1) {
				playVideobyItsPosition(currentSongIndex - 2);
			} else {
				Toast.makeText(getApplicationContext(), "Last Video of Folder", Toast.LENGTH_LONG).show();
				playVideobyItsPosition(GridViewVideoAdapter.mGalleryModelList.get(last).getFlag() ? last - 1 : last);
			}
		}
	}

	/** Moves on one entry, skipping one flagged entry, wrapping to 0 with a toast. */
	class NextVideoListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			bottomLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			hideSubtitles();
			// nextIndex returns 0 only on a wrap, so the toast marks the wrap.
			int index = nextIndex(currentSongIndex);
			if (index == 0)
				Toast.makeText(getApplicationContext(), "First Video of Folder", Toast.LENGTH_LONG).show();
			playVideobyItsPosition(index);
		}
	}

	/** A video that cannot play gives way to the next entry, or the popup closes at the last. */
	class VideoErrorListener implements OnErrorListener {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Moves on while an entry follows the current one, though nextIndex may still wrap to
			// 0 if that entry is flagged; at the last entry the popup closes instead.
			if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 1) {
				playVideobyItsPosition(nextIndex(currentSongIndex));
			} else {
				previous_url_service4 = null;
				stopSelf();
				ConDefSer = null;
				wm.removeView(myView);
			}
			// Returning true marks the error as handled, so MediaPlayer does not call the
			// completion listener.
			return true;
		}
	}

	class HideControlsRunnable implements Runnable {
		@Override
		public void run() {
			// Only hides when both bars show, so bars a tap already hid are left alone.
			if ((topLayout.isShown()) && (bottomLayout.isShown())) {
				togglevisibility();
			}
		}
	}

	/**
	 * Outside full-screen mode it opens the app, dims the controls and waits on a thread until
	 * the app is in front, then enlarges the popup; in full-screen mode it shrinks it back.
	 */
	class FullscreenClickListener implements OnClickListener {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			if (fullScreen) {
				minimizeMethod();
			} else {
				// Brings the app forward; the enlarge happens only once the app is in front.
				StaaticVariable.OpenApp(ConDefSer);
				Toast.makeText(getApplicationContext(), getString(R.string.LandScapeToPortrait), Toast.LENGTH_LONG)
						.show();
				setControlsEnabled(false);
				waitingForBackground = true;
				waitThread = new Thread(new Runnable() {
					public void run() {
						// Polls every 100 ms off the main thread until the app is in front or
						// minimizeMethod clears the flag.
						while (waitingForBackground) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (!StaaticVariable.isAppIsInBackground(getApplicationContext())) {
								// Window changes must run on the main thread, so the enlarge is
								// posted there.
								new Handler(Looper.getMainLooper()).post(new FullScreenEnterRunnable());
								waitingForBackground = false;
								break;
							}
						}
					}
				});
				waitThread.start();
			}
		}
	}

	/** Centres the window at the screen height and the video's aspect ratio, within the width. */
	private void fillScreen() {
		params.x = 0;
		params.y = 0;
		params.gravity = Gravity.CENTER;
		// On a 1920x1080 screen a 2.0 video gives 1080 high and 2160 wide, which is cut to 1920
		// wide and 960 high.
		params.height = screenHeight;
		params.width = (int) (params.height * aspectRatio);
		if (params.width > screenWidth) {
			params.width = screenWidth;
			params.height = (int) (params.width / aspectRatio);
		}
		fullscreenButton.setBackgroundResource(R.drawable.screen_zoomout2);
	}

	/** Enters full-screen mode: the screen height at the video's aspect ratio, within the width. */
	class FullScreenEnterRunnable implements Runnable {
		@Override
		public void run() {
			fullScreen = true;
			// The orientation is enforced while full-screen; minimizeMethod, minimize and close
			// stop it.
			orientationEnforcer.start();
			videoFrame.setBackgroundResource(R.color.popup_background_transparent);
			fillScreen();
			wm.updateViewLayout(myView, params);
			videoView.setFixedVideoSize(params.width, params.height);
			// Re-enables the controls dimmed while waiting.
			setControlsEnabled(true);
		}
	}

	/** Pinch resizes the window above the base width and below the screen's longer side. */
	private class MyScaleGestureListener implements OnScaleGestureListener {
		/**
		 * Working size, seeded from the video view when a pinch begins and scaled at each step.
		 */
		private int mW, mH;

		public boolean onScale(ScaleGestureDetector detector) {
			// int times float is truncated at each step; for example 400 at 1.5 gives 600.
			mW *= detector.getScaleFactor();
			mH *= detector.getScaleFactor();
			bottomLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			int minWidth = convertDpToPx(videoHeight > videoWidth ? StaaticVariable.Portrait_Width
					: StaaticVariable.Landscape_width);
			// Width must exceed the base width and height stay below the longer screen side; a
			// step outside that is skipped, but mW and mH keep the new values.
			if (mW > minWidth && mH < screenWidth) {
				params.width = mW;
				params.height = mH;
				videoView.setFixedVideoSize(params.width, params.height);
				videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(params.width, params.height));
				videoFrame.requestLayout();
				wm.updateViewLayout(myView, params);
			}
			return true;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// The frame goes transparent so no background shows around the video while it is
			// resized.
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
