/*
 * Plays a video in a floating overlay window that a service draws on top of other apps. It can
 * also continue the same file as audio only after the popup is minimized. onCreate builds the
 * window parameters, inflates the overlay, starts watching the home key, goes foreground and
 * listens for phone calls. Each onStartCommand then picks a URL from a static on
 * GalleryActivityNew or MainActivity, or resumes the saved one. Static fields carry state between
 * service instances and to other screens: start_service3 records whether the popup was minimized,
 * pos2 and previous_url_service3 hold the resume point, and ConServ3 is non-null only while a
 * popup is live. The list in GridViewVideoAdapter.mGalleryModelList drives next, previous, repeat
 * and error skipping; entries whose getFlag() is true are stepped over.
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

public class serviceThree extends Service implements
		MediaPlayer.OnInfoListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Declared but not read or written anywhere in this class.
	 */
	public static int app_flag1;
	/**
	 * Filled in onCreate from the default display and swapped in portrait, so both hold the values
	 * the display has in landscape; drag limits and fullscreen sizing read them.
	 */
	int screenWidth, screenHeight;
	public boolean flag_volume;
	public boolean Flag_show;
	/**
	 * start_service3 is set to 500 by the minimize button and to 3 once a start with 600 has been
	 * handled; onCallStateChanged and the home watcher branch on 500. pos2 is the playback
	 * position in milliseconds carried between the video view and the audio-only player.
	 */
	public static int start_service3, pos2 = 0;
	public static AppSettings settings;
	/**
	 * previous_url_service3 is the URL reloaded on resume, mute toggle, notification text and
	 * subtitle lookup; the close button and the end-of-list error path reset it to null.
	 */
	public static String url_service3 = "", previous_url_service3;
	/**
	 * Set to this in onCreate and cleared whenever the popup closes or stops, so a non-null value
	 * means an overlay instance is alive.
	 */
	public static Context ConServ3;
	/**
	 * Video width divided by height, computed in onPrepared; until the first prepare it is 0, and
	 * dividing a width by it gives an infinite height.
	 */
	float aspectRatio;
	RelativeLayout videoFrame, topControls;
	private WindowManager.LayoutParams params;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	private View myView;
	Button minimizeButton, crossButton, volumeButton, backwardButton,
			forwardButton, repeatButton, playButton, fullscreenButton,
			subtitleButton, appButton;
	VodView videoView;
	private WindowManager wm;
	ScreenOrientationEnforcer orientationEnforcer;
	/**
	 * Not read by any code in this class.
	 */
	protected boolean orientationLocked = false;
	/**
	 * displayMode is never read here; videoHeight and videoWidth come from onPrepared;
	 * selectedSubtitleTrack is a raw MediaPlayer track index, with 0 meaning none chosen.
	 */
	int displayMode = 1, videoHeight, videoWidth, selectedSubtitleTrack = 0;
	boolean internalSubtitles = false, subtitleEnabled = false,
			muteOnPrepare = false;;
	/**
	 * Index into GridViewVideoAdapter.mGalleryModelList of the item now playing; every next,
	 * previous, repeat and error path moves it.
	 */
	private int currentSongIndex = 0;
	LinearLayout bottomLayout;
	SeekBar progressBar;
	Utilities utilities;
	TextView currentPositionText, maxPositionText, subtitleTextView;
	Runnable hideControlsTask;
	InputLibraryConfig inputConfig;
	HomeWatcher homeWatcher;
	/*
	 * loop recognition behaiving accordingtly repeating counter i.e if 0 then
	 * pause else if 1 then repeat the same file again and again else go to next
	 * video
	 */
	static int repeatMode;
	int nonSubtitleTrackCount = 0;
	/**
	 * mode comes from the start intent; only the exact value popup selects the gallery URL, and
	 * any other non-null value takes the MainActivity path.
	 */
	String mode = "", videoUrl;
	ArrayList<String> subtitleTrackNames = new ArrayList<String>();
	Thread waitThread;
	/**
	 * Loop condition for the background thread started by the fullscreen button; minimizeMethod or
	 * a successful wait sets it false to end the loop.
	 */
	volatile Boolean keepWaiting = true;
	private Intent intent;
	private Notification notification;
	private boolean isShuffle = false;
	boolean backgroundPlayingPopup = false;
	/**
	 * Copies of index and subtitle flags written on minimize and read back in inflateview when
	 * start_service3 is 600, so the next instance can pick them up.
	 */
	static int savedSongIndex = 0;
	static boolean savedInternalSubtitle = false, savedSubtitle = false;
	MediaPlayer backgroundPlayer, trackPlayer;
	SubtitleView subtitleView;
	/**
	 * Set to true when background audio fails to start; while true, call-state handling leaves
	 * backgroundPlayer alone, and the next 600 start re-reads the background-playing setting.
	 */
	static Boolean audioFallback = false;
	/**
	 * mHandler drives only the 100 ms progress refresh; mHandler1 drives only the 20 s auto-hide
	 * of the controls, so removing callbacks from one does not affect the other.
	 */
	private Handler mHandler = new Handler();
	private Handler mHandler1 = new Handler();
	private Runnable mUpdateTimeTask = new ProgressUpdateTask();
	protected boolean popupActive = false;
	private serviceThree spareService, ownerService;
	/**
	 * 1 normally; PlaybackErrorListener sets it to 2, after which the next previous press steps
	 * back one extra item before choosing and sets it back to 1.
	 */
	int errorState = 1;
	boolean isFullScreen = false;
	private String url1 = "";
	Notification popupNotification;
	/**
	 * Request code of the reopen notification's PendingIntent and the id it is posted under in
	 * showNotification.
	 */
	protected int notificationId = 3;
	PhoneStateListener myPhoneStateListener;
	MediaPlayer.OnPreparedListener sizingListener;

	/**
	 * Pinch resizing of the overlay: onScaleBegin takes the current video size, and each onScale
	 * multiplies it and applies it only while it stays inside fixed limits.
	 */
	private class MyScaleGestureListener implements
			ScaleGestureDetector.OnScaleGestureListener {
		/**
		 * Running pinch size in pixels; compound assignment truncates each step, for example 400 ×
		 * 1.1 becomes 440 and 225 × 1.1 becomes 247.
		 */
		private int mW, mH;

		public boolean onScale(ScaleGestureDetector detector) {

			// The running size is applied only when the width stays above the minimum popup width
			// and the height below screenWidth; otherwise it keeps growing or shrinking unseen, so
			// the next accepted step can jump.
			mW *= detector.getScaleFactor();
			mH *= detector.getScaleFactor();
			bottomLayout.setVisibility(View.GONE);
			topControls.setVisibility(View.GONE);
			// Taller-than-wide videos are measured against the portrait minimum width, others
			// against the landscape one; each is converted through convertDpToPx.
			if (videoHeight > videoWidth) {
				if (mW > convertDpToPx(StaaticVariable.Portrait_Width)
						&& (mH < screenWidth)) {
					params.width = mW;
					params.height = mH;
					// The video surface, its frame and the overlay window are all resized to the
					// same size; without updateViewLayout the window would keep its old bounds and
					// clip the frame.
					videoView.setFixedVideoSize(params.width, params.height);
					videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(
							params.width, params.height));

					videoFrame.requestLayout();

					videoFrame.invalidate();

					wm.updateViewLayout(myView, params);
				}
			} else {
				if ((mW > (convertDpToPx(StaaticVariable.Landscape_width)))
						&& mH < screenWidth) {
					params.width = mW;
					params.height = mH;
					videoView.setFixedVideoSize(params.width, params.height);
					videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(
							params.width, params.height));

					videoFrame.requestLayout();

					videoFrame.invalidate();

					wm.updateViewLayout(myView, params);
				}
			}
			return true;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			videoFrame
					.setBackgroundResource(R.color.popup_background_transparent);
			bottomLayout.setVisibility(View.GONE);
			topControls.setVisibility(View.GONE);
			// Starting from the view's real size makes each pinch scale the current popup rather
			// than a stale size.
			mW = videoView.getWidth();
			mH = videoView.getHeight();
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}

	}

	private class MySimpleOnGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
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
	 * On a home press the popup leaves fullscreen or aborts a pending fullscreen switch through
	 * minimizeMethod; this is skipped once start_service3 is 500 and the popup is already
	 * minimized.
	 */
	private void mHomeWatcher() {
		homeWatcher = new HomeWatcher(this);
		homeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
			@Override
			public void onHomeLongPressed() {
			}

			@Override
			public void onHomePressed() {
				if (start_service3 != 500) {
					minimizeMethod();
				}
			}
		});
		homeWatcher.startWatch();
	}

	/**
	 * Builds the overlay from pop_xml, wires every control, restores or loads the index and
	 * subtitle settings, and adds the view to the window manager. It reads params, settings and
	 * utilities, so onCreate must set those first.
	 */
	public void inflateview() {
		myView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_xml, null);
		mScaleGestureDetector = new ScaleGestureDetector(this,
				new MyScaleGestureListener());
		videoView = (VodView) myView.findViewById(R.id.videoView);
		progressBar = (SeekBar) myView.findViewById(R.id.mplayer_seekbar);
		currentPositionText = (TextView) myView.findViewById(R.id.mplayer_curpos);
		maxPositionText = (TextView) myView.findViewById(R.id.mplayer_maxpos);
		repeatButton = (Button) myView.findViewById(R.id.suffle_btn);
		volumeButton = (Button) myView.findViewById(R.id.popup_btn);
		playButton = (Button) myView.findViewById(R.id.play_btn);
		bottomLayout = (LinearLayout) myView.findViewById(R.id.bottom_layout);
		topControls = (RelativeLayout) myView.findViewById(R.id.up_layout);
		forwardButton = (Button) myView.findViewById(R.id.forword_btn);
		backwardButton = (Button) myView.findViewById(R.id.backword_btn);
		videoFrame = (RelativeLayout) myView.findViewById(R.id.video_frame);
		fullscreenButton = (Button) myView
				.findViewById(R.id.fullscreenplayer);
		subtitleView = (SubtitleView) myView.findViewById(R.id.subs_box);
		subtitleTextView = (TextView) myView.findViewById(R.id.SubtitleTextView);
		subtitleButton = (Button) myView.findViewById(R.id.subtitle_btn);
		progressBar.setOnSeekBarChangeListener(this);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		appButton = (Button) myView.findViewById(R.id.app);
		// No URI is set yet at this point, so these labels show whatever the video view reports
		// before loading.
		long totalDuration = videoView.getDuration();
		long currentDuration = videoView.getCurrentPosition();
		currentPositionText.setText("" + utilities.milliSecondsToTimer(currentDuration));
		maxPositionText.setText("" + utilities.milliSecondsToTimer(totalDuration));
		hideControlsTask = new HideControlsTask();
		// A start_service3 of 600 restores index and subtitle flags from the statics saved on
		// minimize; any other value reads the settings and the adapter's current position.
		if (start_service3 == 600) {
			currentSongIndex = savedSongIndex;
			subtitleEnabled = savedSubtitle;
			internalSubtitles = savedInternalSubtitle;
		} else {
			backgroundPlayingPopup = settings.getbackgroundplayingPopup();
			subtitleEnabled = settings.getSubtitle();
			currentSongIndex = GridViewVideoAdapter.currentpos;
			internalSubtitles = settings.getInternalSubtitle();
		}
		if (subtitleEnabled) {
			subtitleView.setVisibility(View.VISIBLE);
		} else if (internalSubtitles) {
		}
		fullscreenButton.setOnClickListener(new FullscreenButtonListener());
		forwardButton.setOnClickListener(new NextButtonListener());
		backwardButton.setOnClickListener(new PreviousButtonListener());
		repeatButton.setOnClickListener(new RepeatButtonListener());
		videoView.setOnErrorListener(new PlaybackErrorListener());
		subtitleButton.setOnClickListener(new SubtitleButtonListener());
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Mode 2 moves to the next item, jumping one more when the next is flagged, and
				// wraps to 0 at the end; mode 1 replays the same item; mode 0 stops and shows the
				// play icon. Example with 5 items at index 3: item 4 is flagged and 3 is not below
				// 3, so index 0 plays.
				if (repeatMode == 2) {

					if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList
							.size() - 1) {
						Log.e("GridViewAds", "flag=="
								+ GridViewVideoAdapter.mGalleryModelList
										.get(currentSongIndex + 1).getFlag()
								+ "and position==" + currentSongIndex + "1");
						if (!GridViewVideoAdapter.mGalleryModelList
								.get(currentSongIndex + 1).getFlag()) {
							playVideobyItsPosition(currentSongIndex + 1);
						} else {
							if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList
									.size() - 2) {
								playVideobyItsPosition(currentSongIndex + 2);
							} else {
								playVideobyItsPosition(0);
							}
						}
					} else {
						playVideobyItsPosition(0);
					}
				} else if (repeatMode == 1) {
					playVideobyItsPosition(currentSongIndex);
				} else {
					playButton.setBackgroundResource(R.drawable.play);
				}
			}

		});
		appButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Overlay permission only exists from API 23; below it the gallery opens at once,
				// and from 23 it opens only if the app may still draw overlays, otherwise a dialog
				// explains the need.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					intent = new Intent(getApplicationContext(),
							GalleryActivityNew.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("flag", inputConfig.get_Videocount_Type());
					intent.putExtra("inputType", inputConfig.get_Input_Type());
					intent.putExtra("fullscreenmode", "popumode");
					startActivity(intent);
				} else {
					if (Settings.canDrawOverlays(getApplicationContext())) {
						intent = new Intent(getApplicationContext(),
								GalleryActivityNew.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("flag", inputConfig.get_Videocount_Type());
						intent.putExtra("inputType", inputConfig.get_Input_Type());
						intent.putExtra("fullscreenmode", "popumode");
						startActivity(intent);
					} else {
						showAlertDialog(serviceThree.this,
								"Permission needed", getString(R.string.System_permission_dialog_message));
					}
				}
			}
		});
		volumeButton.setOnClickListener(new View.OnClickListener() {
			// Mute is applied only inside onPrepared, so the toggle reloads the current URI at the
			// same position and lets the new prepare callback flip flag_volume. This listener
			// replaces the one from onStartCommand for all later prepares and runs it first, so
			// later videos are still sized and get the timed-text listener.
			@Override
			public void onClick(View v) {
				muteOnPrepare = true;
				try {
					int currentPos = serviceThree.this.videoView
							.getCurrentPosition();
					Uri video = Uri.parse(previous_url_service3);
					if (subtitleView != null) {
						// Detaches the subtitle view from the old player before the reload
						// releases it.
						subtitleView.setPlayer(null);
					}
					videoView.setVideoURI(video);
					videoView.seekTo(currentPos);
					playButton.setBackgroundResource(R.drawable.pause_1);
					videoView.start();
				} catch (Exception e) {
				}

				videoView
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								sizingListener.onPrepared(mp);
								if (subtitleEnabled
										&& previous_url_service3 != null) {
									if (StaaticVariable
											.isFileExist(getSubtitleFilePath(previous_url_service3))) {
										subtitleView.setVisibility(View.VISIBLE);
										subtitleView.setPlayer(mp);
										subtitleView
												.setSubSource(
														getSubtitleFilePath(previous_url_service3),
														"application/x-subrip");
									} else {
										subtitleView.setText("");
										subtitleView.setVisibility(View.GONE);
										subtitleView.setPlayer(mp);
										subtitleView.setSubSource(null,
												"application/x-subrip");
									}
								}
								// A button-triggered prepare flips the mute state; any other
								// prepare just reapplies the stored flag_volume, so mute survives
								// track changes.
								if (muteOnPrepare == true) {
									muteOnPrepare = false;
									if (flag_volume) {
										volumeButton
												.setBackgroundResource(R.drawable.volume_icon);
										mp.setVolume(100, 100);
										flag_volume = false;
									} else {
										mp.setVolume(0, 0);
										volumeButton
												.setBackgroundResource(R.drawable.mute_blue_60);
										flag_volume = true;
									}
								} else {
									if (flag_volume) {
										mp.setVolume(0, 0);
										volumeButton
												.setBackgroundResource(R.drawable.mute_blue_60);
									} else {
										volumeButton
												.setBackgroundResource(R.drawable.volume_icon);
										mp.setVolume(100, 100);
									}
								}
							}
						});
			}
		});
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
		// Saves the position, index and subtitle flags to statics and marks start_service3 as 500.
		// Then it either moves playback to audio-only in this service or posts a reopen
		// notification and stops; any exception is swallowed and the popup stays.
		minimizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler1.removeCallbacks(hideControlsTask);
				try {
					if (isFullScreen) {
						orientationEnforcer.stop();
					}
					pos2 = videoView.getCurrentPosition();
					start_service3 = 500;
					savedSongIndex = currentSongIndex;
					savedSubtitle = subtitleEnabled;
					savedInternalSubtitle = internalSubtitles;
					if (subtitleView != null) {
						subtitleView.setPlayer(null);
					}
					// With background playing on, the overlay is removed but the service stays
					// alive for the audio player; otherwise the notification's intent is the only
					// way back.
					if (backgroundPlayingPopup) {
						wm.removeView(myView);
						playAudioInBackground();
					} else {
						Toast.makeText(getApplicationContext(),
								"You can reopen the Popup From Notifications",
								Toast.LENGTH_LONG).show();
						showNotification(1);
						wm.removeView(myView);
						ConServ3 = null;
						stopSelf();
					}
				} catch (Exception e) {
				}
			}
		});
		crossButton.setOnClickListener(new View.OnClickListener() {
			// Full close: besides removing the overlay, it clears the resume URL and updates
			// GalleryActivityNew's popup bookkeeping, including decrementing its counter.
			public void onClick(View v) {
				mHandler1.removeCallbacks(hideControlsTask);
				try {
					if (isFullScreen) {
						orientationEnforcer.stop();
					}
					if (subtitleView != null) {
						subtitleView.setPlayer(null);
					}
					GalleryActivityNew.servic3 = true;
					previous_url_service3 = null;
					GalleryActivityNew.flag_check_popup4 = 0;
					GalleryActivityNew.counter--;
					wm.removeView(myView);
					ConServ3 = null;
					serviceThree.this.stopSelf();
				} catch (Exception e) {
				}
			}
		});
		// Points GalleryActivityNew's next popup at a service that is not live; none when all are.
		GalleryActivityNew.servic1 = serviceOne.previous_url_service1 == null;
		GalleryActivityNew.servic2 = !GalleryActivityNew.servic1 && serviceTwo.previous_url_service2 == null;
		GalleryActivityNew.servic3 = false;
		myView.setOnTouchListener(new View.OnTouchListener() {
			// Holds the same LayoutParams object as params, so drag offsets and sizes from the
			// pinch and fullscreen code all edit one set of window bounds.
			WindowManager.LayoutParams params3 = params;
			double x, y, pressedX, pressedY;

			public boolean onTouch(View v, MotionEvent motionEvent) {
				// Both gesture detectors see every event before the drag logic, and returning
				// false lets child buttons still get their clicks.
				mScaleGestureDetector.onTouchEvent(motionEvent);
				mGestureDetector.onTouchEvent(motionEvent);
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = params3.x;
					y = params3.y;
					pressedX = motionEvent.getRawX();
					pressedY = motionEvent.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// New offset is the window position at ACTION_DOWN plus the finger's raw
					// movement since then, so dragging follows the finger without drift.
					params3.x = (int) (x + (motionEvent.getRawX() - pressedX));
					params3.y = (int) (y + (motionEvent.getRawY() - pressedY));
					// Offsets are relative to the centered gravity, so clamping to half a
					// dimension keeps the center on screen. In fullscreen y is bounded by
					// screenHeight/2 and x by screenWidth/2; otherwise the limits are swapped, for
					// example ±960 on y and ±540 on x for 1920 by 1080.
					if (isFullScreen) {
						if (params3.y > screenHeight / 2) {
							params3.y = +screenHeight / 2;
						}
						if (params3.y < -screenHeight / 2) {
							params3.y = -screenHeight / 2;
						}
						if (params3.x > screenWidth / 2) {
							params3.x = +screenWidth / 2;
						}
						if (params3.x < -screenWidth / 2) {
							params3.x = -screenWidth / 2;
						}
					} else {
						if (params3.y > screenWidth / 2) {
							params3.y = +screenWidth / 2;
						}
						if (params3.y < -screenWidth / 2) {
							params3.y = -screenWidth / 2;
						}
						if (params3.x > screenHeight / 2) {
							params3.x = +screenHeight / 2;
						}
						if (params3.x < -screenHeight / 2) {
							params3.x = -screenHeight / 2;
						}
					}
					wm.updateViewLayout(myView, params3);
					break;
				}
				return false;
			}
		});
		// Any failure to add the overlay, such as a missing overlay permission, is swallowed,
		// leaving the service running with no visible window.
		try {
			wm.addView(myView, params);
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	public void minimizeMethod() {
		if (isFullScreen) {

			isFullScreen = false;
			orientationEnforcer.stop();
			videoFrame.setBackgroundResource(R.color.popup_background_transparent);

			fullscreenButton
					.setBackgroundResource(R.drawable.screen_zoomin_popup);
			if (videoHeight > videoWidth) {
				params.x = 0;
				params.y = 0;
				params.gravity = Gravity.CENTER;
				params.width = convertDpToPx(StaaticVariable.Portrait_Width);
				// Height follows the aspect ratio, for example a width of 400 px on a 1280 by 720
				// video gives 400 / 1.777 = 225.
				params.height = (int) (params.width / aspectRatio);
				videoView.setFixedVideoSize(params.width, params.height);
				try {
					// updateViewLayout throws IllegalArgumentException when the view is not
					// attached, for example after the popup was removed; that case is ignored.
					wm.updateViewLayout(myView, params);
				} catch (IllegalArgumentException e) {
				}
			} else {
				params.x = 0;
				params.y = 0;
				params.gravity = Gravity.CENTER;
				params.width = (convertDpToPx(StaaticVariable.Landscape_width));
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
			// Stopping the poll loop here means the app coming to the foreground later will not
			// force fullscreen.
			if (waitThread != null && waitThread.isAlive()) {
				keepWaiting = false;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate() {
		// Order matters: settings, utilities and the window params must exist before inflateview,
		// which reads all three.
		super.onCreate();
		utilities = new Utilities();
		ConServ3 = this;
		settings = AppSettings.getSettings(this);
		inputConfig = InputLibraryConfig.getSettings(this);
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Portrait stores the display's width as screenHeight and its height as screenWidth, so
		// both fields keep their landscape values.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			screenHeight = windowManager.getDefaultDisplay().getHeight();
		} else {
			screenHeight = windowManager.getDefaultDisplay().getWidth();
			screenWidth = windowManager.getDefaultDisplay().getHeight();
		}
		orientationEnforcer = new ScreenOrientationEnforcer(this);
		// NOT_FOCUSABLE keeps key input with the app underneath, and LAYOUT_NO_LIMITS lets the
		// window be dragged partly off screen.
		this.params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				StaaticVariable.overlayWindowType(),
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);
		this.params.gravity = Gravity.CENTER;
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		inflateview();
		mHomeWatcher();
		this.mGestureDetector = new GestureDetector(this,
				new MySimpleOnGestureListener());
		// Becoming a foreground service with an ongoing notification keeps the overlay process
		// from being killed while the popup is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Notification foregroundNotification = new android.support.v4.app.NotificationCompat.Builder(
					this.getApplicationContext())
					.setSmallIcon(R.drawable.notification)
					.setContentTitle("Video Popup player").build();
			foregroundNotification.flags |= Notification.FLAG_ONGOING_EVENT;
			startForeground(600, foregroundNotification);
		}
		// Call-state events pause or resume playback; the listener is registered only when
		// telephony is available.
		myPhoneStateListener = new CallStateListener();
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(myPhoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	@Override
	public void onDestroy() {
		// Stops the home-key watch, the progress updates and the call listener started for this
		// service so they no longer fire after it is gone, and releases the background player.
		if (homeWatcher != null) {
			homeWatcher.stopWatch();
		}
		mHandler.removeCallbacks(mUpdateTimeTask);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if (backgroundPlayer != null) {
			backgroundPlayer.release();
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (internalSubtitles && mp != trackPlayer) {
			trackPlayer = mp;
			MediaPlayer.TrackInfo[] info = mp.getTrackInfo();
			// The first event of each player refills the list from scratch, so later events keep
			// the user's choice, and entry 0 is always Disable.
			if (!subtitleTrackNames.isEmpty()) {
				subtitleTrackNames.clear();
			}
			selectedSubtitleTrack = 0;
			subtitleTrackNames.add(0, "Disable");
			nonSubtitleTrackCount = 0;
			boolean firstSubtitle = true;
			for (int j = 0; j < info.length; j++) {
				if (info[j].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
					nonSubtitleTrackCount++;
				}
				if (info[j].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_METADATA) {
				}
				if (info[j].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
				}
				if (info[j].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
					subtitleTrackNames
							.add(j - (nonSubtitleTrackCount - 1),
									"Track "
											+ (j - (nonSubtitleTrackCount - 1))
											+ " - ["
											+ info[j].getLanguage() + "]");
					if (firstSubtitle) {
						mp.selectTrack(j);
						selectedSubtitleTrack = j;
						firstSubtitle = false;
					}
				}
				if (info[j].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN) {
				}
				if (info[j].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
					nonSubtitleTrackCount++;
				}
			}
			// selectedSubtitleTrack stays 0 when no timed-text track exists, which hides both the
			// subtitle text and its button.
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

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (subtitleView != null) {
			subtitleView.setText("");
			subtitleView.setVisibility(View.GONE);
			subtitleView.setPlayer(null);
		}
		// mode is read on every start, and the new-video branches call equals on it, so a start
		// without the extra throws there; the surrounding catch swallows that.
		mode = intent.getStringExtra("mode");
		try {
			mHandler1.postDelayed(hideControlsTask, 20 * 1000);

		} catch (Exception e) {
		}
		try {
			if (start_service3 == 600) {
				// When resuming from audio-only mode the overlay is re-added, the audio position
				// becomes the resume point, and the audio player is released; the mute flag is
				// cleared so the video starts with sound.
				if (backgroundPlayingPopup) {
					try {
						wm.addView(myView, params);
					} catch (WindowManager.BadTokenException e) {
					}
					pos2 = backgroundPlayer.getCurrentPosition();
					backgroundPlayer.stop();
					backgroundPlayer.release();
					if (flag_volume) {
						volumeButton.setBackgroundResource(R.drawable.volume_icon);
						flag_volume = false;
					}
					if (isFullScreen) {
						minimizeMethod();
					}
				}
				videoView.setVideoURI(Uri.parse(previous_url_service3));
				videoView.seekTo(pos2);
				playButton.setBackgroundResource(R.drawable.pause_1);
				videoView.start();
				updateProgressBar();
			} else {
				if (mode.equals("popup")) {
					videoUrl = GalleryActivityNew.videourl;
					previous_url_service3 = videoUrl;
					url_service3 = videoUrl;
					videoView.setVideoURI(Uri.parse(url_service3));
				} else {
					videoUrl = MainActivity.url;
					previous_url_service3 = videoUrl;
					url_service3 = videoUrl;
					// Only the non-popup path takes the repeat mode from the intent; the gallery
					// path keeps the static value.
					repeatMode = intent.getIntExtra("repeatCounter", 0);
					videoView.setVideoURI(Uri.parse(url_service3));
				}
			}
		} catch (Exception e) {
		}
		try {
			// After a 600 resume the state becomes 3, so a later start is not taken for another
			// resume.
			if (start_service3 == 600) {
				if (audioFallback != null && audioFallback) {
					backgroundPlayingPopup = settings.getbackgroundplayingPopup();
					audioFallback = false;
				}
				start_service3 = 3;
			} else {
				if (mode.equals("popup")) {
					videoView.start();
					progressBar.setProgress(0);
					progressBar.setMax(100);
					updateProgressBar();
				} else {
					// Continues from where the in-app player's view currently is, so the switch to
					// popup does not restart the video.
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
		// setOnInfoListener is installed only from API 17; onInfo itself calls getTrackInfo, an
		// API 16 method.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			videoView.setOnInfoListener(this);
		}
		// A new start plays at full volume (below), so the mute flag is cleared with it.
		flag_volume = false;
		videoView.setOnPreparedListener(sizingListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (internalSubtitles) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						setTimedTextListener(mp);
					}
				}
				if (subtitleEnabled && previous_url_service3 != null) {
					// Subtitles come from a sibling .srt file next to the video; without one the
					// view is hidden but still attached, with a null source.
					if (StaaticVariable
							.isFileExist(getSubtitleFilePath(previous_url_service3))) {
						subtitleView.setVisibility(View.VISIBLE);
						subtitleView.setPlayer(mp);
						subtitleView.setSubSource(
								getSubtitleFilePath(previous_url_service3),
								"application/x-subrip");
					} else {
						subtitleView.setText("");
						subtitleView.setVisibility(View.GONE);
						subtitleView.setPlayer(mp);
						subtitleView.setSubSource(null,
								"application/x-subrip");
					}
				}
				videoHeight = mp.getVideoHeight();
				videoWidth = mp.getVideoWidth();
				aspectRatio = (float) videoWidth / videoHeight;
				if (isFullScreen) {
					params.x = 0;
					params.y = 0;
					params.gravity = Gravity.CENTER;
					// Fullscreen fills the height and widens by the aspect ratio, then refits to
					// the width if too wide. Example with a 1920 by 1080 screen: a 1280 by 720
					// video gets 1920 by 1080, and a 720 by 1280 video gets 607 by 1080.
					params.height = screenHeight;
					params.width = (int) (params.height * aspectRatio);
					if (params.width > screenWidth) {
						params.width = screenWidth;
						params.height = (int) (params.width / aspectRatio);
					}
					videoView.setFixedVideoSize(params.width, params.height);
					fullscreenButton
							.setBackgroundResource(R.drawable.screen_zoomout2);
					wm.updateViewLayout(myView, params);
				} else {
					if (videoHeight > videoWidth) {
						params.width = convertDpToPx(StaaticVariable.Portrait_Width);
						params.height = (int) (params.width / aspectRatio);
						videoView.setFixedVideoSize(params.width, params.height);
						wm.updateViewLayout(myView, params);
					} else {
						params.width = (convertDpToPx(StaaticVariable.Landscape_width));
						params.height = (int) (params.width / aspectRatio);
						videoView.setFixedVideoSize(params.width, params.height);
						wm.updateViewLayout(myView, params);
					}
				}
				volumeButton.setBackgroundResource(R.drawable.volume_icon);
				mp.setVolume(100, 100);
				bottomLayout.setVisibility(View.VISIBLE);
				topControls.setVisibility(View.VISIBLE);
			}
		});
		setRepeatButton();
		return START_NOT_STICKY;

	}

	@Override
	@SuppressLint("NewApi")
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the 100 ms refresh so it does not move the thumb while the user drags it.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		// The bar's 0–100 value is converted back to milliseconds of the current duration through
		// utilities, then the refresh loop restarts.
		videoView.seekTo(utilities.progressToTimer(seekBar.getProgress(),
				videoView.getDuration()));
		updateProgressBar();
	}

	public void showAlertDialog(Context context, String title,
			CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(context, R.style.MyAlertDialogStyle));
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.setNegativeButton("Open Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						requestManageOverlayPermission();
					}
				});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.getWindow().setType(StaaticVariable.overlayWindowType());
		dialog.show();
	}

	public void requestManageOverlayPermission() {
	}

	public void updateProgressBar() {
		// Posts one refresh after 100 ms; ProgressUpdateTask re-posts itself, so every call starts
		// another chain unless the earlier one was removed.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Loads the given list index into the video view, makes it the current index and resume URL,
	 * resets the bar and starts playback; an index outside the list throws
	 * IndexOutOfBoundsException.
	 */
	private void playVideobyItsPosition(int indexOfSong) {
		url1 = GridViewVideoAdapter.mGalleryModelList.get(indexOfSong).url;
		currentSongIndex = indexOfSong;
		previous_url_service3 = url1;
		videoView.setVideoURI(Uri.parse(url1));
		progressBar.setProgress(0);
		progressBar.setMax(100);
		videoView.start();
		updateProgressBar();
		playButton.setBackgroundResource(R.drawable.pause_1);
	}

	@SuppressLint("NewApi")
	private void playAudiobyItsPosition(int indexOfSong) {
		this.url1 = GridViewVideoAdapter.mGalleryModelList.get(indexOfSong).url;
		this.currentSongIndex = indexOfSong;
		previous_url_service3 = this.url1;
		try {
			backgroundPlayer.reset();
			backgroundPlayer.setDataSource(previous_url_service3);
			backgroundPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		backgroundPlayer.start();
		// isPlaying right after start is the only check that the format can play in the
		// background.
		if (backgroundPlayer.isPlaying()) {
			try {
				if (flag_volume) {
					backgroundPlayer.setVolume(0, 0);
				}
			} catch (Exception e) {
			}
			// Foreground notification 33 keeps audio-only playback alive with no overlay on
			// screen.
			startForegroundNotification(33);
		} else {
			audioFallback = true;
			showNotification(1);
			Toast.makeText(getApplicationContext(),
					"Audio Format Not Supported in background for this video.",
					Toast.LENGTH_LONG).show();
			ConServ3 = null;
			stopSelf();
		}
	}

	public void togglevisibility() {
		// Hides both bars only when both are on screen; any other mix shows both, so the two bars
		// always end in the same state.
		if (topControls.isShown() && bottomLayout.isShown()) {
			topControls.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			topControls.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			topControls.invalidate();
			bottomLayout.invalidate();
		}
	}

	class CallStateListener extends PhoneStateListener {
		/**
		 * Ringing and off-hook pause whichever player is active, and idle restarts it even if it
		 * was paused before the call. Minimized mode (500) acts on backgroundPlayer only while
		 * audioFallback is false; any other mode acts on the video view.
		 */
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				if (start_service3 == 500) {
					if (audioFallback != null && !audioFallback) {
						if (backgroundPlayer != null
								&& backgroundPlayer.isPlaying())
							backgroundPlayer.pause();
					}
				} else {
					if (videoView != null && videoView.isPlaying()) {
						videoView.pause();
						playButton.setBackgroundResource(R.drawable.play);
					}
				}
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (start_service3 == 500) {
					if (audioFallback != null && !audioFallback) {
						if (backgroundPlayer != null)
							backgroundPlayer.start();
					}
				} else {
					videoView.start();
					playButton.setBackgroundResource(R.drawable.pause_1);
				}
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				if (start_service3 == 500) {
					if (audioFallback != null && !audioFallback) {
						if (backgroundPlayer != null
								&& backgroundPlayer.isPlaying())
							backgroundPlayer.pause();
					}
				} else {
					if (videoView != null && videoView.isPlaying()) {
						playButton.setBackgroundResource(R.drawable.play);
						videoView.pause();
					}
				}
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	protected String getSubtitleFilePath(String videoPath) {
		// Swaps the extension after the last dot for .srt, for example /sdcard/Movies/clip.mp4
		// becomes /sdcard/Movies/clip.srt; a path without a dot makes lastIndexOf return -1 and
		// substring throw.
		return new StringBuilder(videoPath.substring(0,
				videoPath.lastIndexOf("."))).append(".srt").toString();
	}

	/**
	 * Starts a fresh audio-only player on the resume URL at pos2, mirrors the mute and paused
	 * state of the video view, and goes foreground. On completion it follows the same repeat rules
	 * as the video view, except that mode 0 just stops.
	 */
	protected void playAudioInBackground() {
		backgroundPlayer = new MediaPlayer();
		try {
			backgroundPlayer.setDataSource(previous_url_service3);
			backgroundPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		backgroundPlayer.seekTo(pos2);
		backgroundPlayer.start();
		if (backgroundPlayer.isPlaying()) {
			try {
				if (flag_volume) {
					backgroundPlayer.setVolume(0, 0);
				}
				// Pausing again when the video was paused keeps minimize from silently resuming a
				// paused clip.
				if (!videoView.isPlaying()) {
					backgroundPlayer.pause();
				}
			} catch (Exception e) {
			}
			startForegroundNotification(33);
			Toast.makeText(getApplicationContext(),
					"You can reopen the Popup From Notifications",
					Toast.LENGTH_LONG).show();
			backgroundPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							if (repeatMode == 2) {
								if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList
										.size() - 1) {
									Log.e("GridViewAds",
											"flag=="
													+ GridViewVideoAdapter.mGalleryModelList
															.get(currentSongIndex + 1)
															.getFlag()
													+ "and position=="
													+ currentSongIndex + "1");
									if (!GridViewVideoAdapter.mGalleryModelList
											.get(currentSongIndex + 1)
											.getFlag()) {
										playAudiobyItsPosition(currentSongIndex + 1);
									} else {
										if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList
												.size() - 2) {
											playAudiobyItsPosition(currentSongIndex + 2);
										} else {
											playAudiobyItsPosition(0);
										}
									}
								} else {
									playAudiobyItsPosition(0);
								}
							} else if (repeatMode == 1) {
								playAudiobyItsPosition(currentSongIndex);
							}
						}
					});
		} else {
			// Audio that will not start in the background falls back to the reopen notification,
			// and audioFallback makes the next resume re-read the background setting.
			audioFallback = true;
			showNotification(1);
			Toast.makeText(getApplicationContext(),
					"Audio Format Not Supported in background for this video.",
					Toast.LENGTH_LONG).show();
			ConServ3 = null;
			stopSelf();
		}
	}

	@SuppressLint("NewApi")
	protected void setTimedTextListener(MediaPlayer mp) {
		// Timed-text events from internal subtitle tracks are written into subtitleTextView; an
		// event with no text clears it.
		mp.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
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

	class SubtitleButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			showSubtitleTrackDialog();
		}
	}

	class RepeatButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			changeRepeatCounter();
			setRepeatButton();
		}
	}

	class PreviousButtonListener implements View.OnClickListener {
		/**
		 * Steps to the previous item, skipping a flagged one and wrapping to the end. After an
		 * error has advanced the index, it first steps back one more, once. Example with 6 items
		 * at index 0 where item 5 is flagged: the toast shows and index 4 plays.
		 */
		public void onClick(View v) {
			bottomLayout.setVisibility(View.GONE);
			topControls.setVisibility(View.GONE);
			// The old subtitle source is dropped before switching so it does not display over the
			// new video.
			if (subtitleView != null) {
				subtitleView.setText("");
				subtitleView.setVisibility(View.GONE);
				subtitleView.setPlayer(null);
			}
			if (errorState == 2) {
				currentSongIndex = currentSongIndex - 1;
				errorState = 1;
			}

			if (currentSongIndex <= 0) {
				Toast.makeText(getApplicationContext(), "Last Video of Folder",
						Toast.LENGTH_LONG).show();
				if (GridViewVideoAdapter.mGalleryModelList.get(GridViewVideoAdapter.mGalleryModelList.size() - 1).getFlag()) {
					playVideobyItsPosition(GridViewVideoAdapter.mGalleryModelList.size() - 2);
				} else {
					playVideobyItsPosition(GridViewVideoAdapter.mGalleryModelList.size() - 1);
				}
			} else if (!GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex - 1).getFlag()) {
				playVideobyItsPosition(currentSongIndex - 1);
			} else {

				if (currentSongIndex > 1) {
					playVideobyItsPosition(currentSongIndex - 2);
				} else {
					Toast.makeText(getApplicationContext(), "Last Video of Folder", Toast.LENGTH_LONG).show();
					playVideobyItsPosition(GridViewVideoAdapter.mGalleryModelList.size() - 1);
				}
			}
		}
	}

	class NextButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			bottomLayout.setVisibility(View.GONE);
			topControls.setVisibility(View.GONE);
			if (subtitleView != null) {
				subtitleView.setText("");
				subtitleView.setVisibility(View.GONE);
				subtitleView.setPlayer(null);
			}
			// Steps to the next item, skipping one flagged item and wrapping to 0. Example with 5
			// items at index 2 where item 3 is flagged: index 4 plays; at index 3 with item 4
			// flagged, it wraps to 0.
			if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 1) {
				Log.e("GridViewAds", "flag=="
						+ GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex + 1).getFlag()
						+ "and position==" + currentSongIndex + "1");
				if (!GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex + 1).getFlag()) {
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
				Toast.makeText(getApplicationContext(),
						"First Video of Folder", Toast.LENGTH_LONG).show();
				playVideobyItsPosition(0);
			}
		}
	}

	class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
		/**
		 * A video 1080 pixels high is reloaded in place once; any other failure moves to the next
		 * item with no flag check, and after the last item the popup closes. Returning true marks
		 * the error as handled, so no completion callback follows.
		 */
		public boolean onError(MediaPlayer mp, int what, int extra) {
			errorState = 2;
			if (videoHeight == 1080) {
				// Cleared until the next prepare, so an item that fails again is skipped.
				videoHeight = 0;
				try {
					url1 = GridViewVideoAdapter.mGalleryModelList
							.get(currentSongIndex).url;
					Uri video = Uri.parse(url1);
					previous_url_service3 = url1;
					videoView.setVideoURI(video);
					progressBar.setProgress(0);
					progressBar.setMax(100);
					videoView.start();
					updateProgressBar();
				} catch (Exception e) {
				}
			} else {
				if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList
						.size() - 1) {
					try {
						url1 = GridViewVideoAdapter.mGalleryModelList
								.get(currentSongIndex + 1).url;
						currentSongIndex = currentSongIndex + 1;
						Uri video = Uri.parse(url1);
						previous_url_service3 = url1;
						videoView.setVideoURI(video);
						progressBar.setProgress(0);
						progressBar.setMax(100);
						videoView.start();
						updateProgressBar();
					} catch (Exception e) {
					}
				} else {
					previous_url_service3 = null;
					stopSelf();
					ConServ3 = null;
					wm.removeView(myView);
				}
			}
			return true;
		}
	}

	/**
	 * Cycles 0 → 1 → 2 → 0; any other value is left unchanged.
	 */
	private void changeRepeatCounter() {
		if (repeatMode == 0) {
			repeatMode = 1;
		} else {
			if (repeatMode == 1) {
				repeatMode = 2;
			} else {
				if (repeatMode == 2) {
					repeatMode = 0;
				}
			}
		}
		Log.e("DefaultServ", "repeatCounter==" + repeatMode);
	}

	private void setRepeatButton() {
		// Shows the icon that matches the repeat mode; a value outside 0–2 keeps the current icon.
		if (repeatMode == 0) {
			repeatButton.setBackgroundResource(R.drawable.popup_pause_one);
		} else {
			if (repeatMode == 1) {
				repeatButton.setBackgroundResource(R.drawable.popup_reapeat_one);
			} else {
				if (repeatMode == 2) {
					repeatButton.setBackgroundResource(R.drawable.popup_reapeat_list);
				}
			}
		}
	}

	/**
	 * Posts an ongoing notification that reopens the popup through StartService3. It uses a fixed
	 * id and request code, so a repeat post replaces the earlier one, and previous_url_service3
	 * must be non-null for the file-name text.
	 */
	protected Notification showNotification(int putExtra) {
		this.popupNotification = new NotificationCompat.Builder(this)
				.setContentTitle("Video Popup Player")
				.setContentText(new File(previous_url_service3).getName())
				.setTicker("Notification!")
				.setWhen(System.currentTimeMillis())
				.setContentIntent(
						PendingIntent.getActivity(this, notificationId,
								new Intent(this, StartService3.class),
								PendingIntent.FLAG_UPDATE_CURRENT))
				.setOngoing(true).setAutoCancel(false)
				.setSmallIcon(R.drawable.notification).build();
		this.popupNotification.flags = this.popupNotification.flags
				| Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_AUTO_CANCEL;
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(
				notificationId, this.popupNotification);
		return this.popupNotification;
	}

	/**
	 * Same content as showNotification, but posted through startForeground under the given id with
	 * request code 5; the service then stays in the foreground while audio plays.
	 */
	protected Notification startForegroundNotification(int notificationID) {
		Intent intent = new Intent(this, StartService3.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 5, intent, 0);
		this.popupNotification = new NotificationCompat.Builder(this)
				.setContentTitle("Video Popup Player")
				.setContentText(new File(previous_url_service3).getName())
				.setTicker("Notification!")
				.setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent)
				.setOngoing(true).setAutoCancel(false)
				.setSmallIcon(R.drawable.notification).build();
		startForeground(notificationID, this.popupNotification);
		return this.popupNotification;
	}

	@SuppressLint("InlinedApi")
	protected void showSubtitleTrackDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		builder.setTitle("Subtitle track");
		CharSequence[] trackNames = new CharSequence[subtitleTrackNames
				.size()];
		subtitleTrackNames.toArray(trackNames);
		builder.setSingleChoiceItems(trackNames,
				selectedSubtitleTrack - (nonSubtitleTrackCount - 1),
				new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int which) {
						selectedSubtitleTrack = which + (nonSubtitleTrackCount - 1);
						// Choice 0 (Disable) only hides the text; the track chosen before stays
						// selected on the player.
						if (which == 0) {
							subtitleTextView.setVisibility(View.GONE);
						} else {
							subtitleTextView.setVisibility(View.VISIBLE);
							trackPlayer.selectTrack(which
									+ (nonSubtitleTrackCount - 1));
						}
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog
				.getWindow()
				.setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	class FullscreenButtonListener implements View.OnClickListener {
		/**
		 * Runs on the main thread once the app is in front: it enlarges the centered window to fit
		 * the screen and re-enables the controls greyed out by onClick.
		 */
		class EnterFullscreenTask implements Runnable {
			public void run() {
				isFullScreen = true;
				orientationEnforcer.start();
				videoFrame.setBackgroundResource(R.color.popup_background_transparent);
				params.x = 0;
				params.y = 0;
				params.gravity = Gravity.CENTER;
				// Same fit rule as onPrepared: use the full height, then shrink to the width if
				// the aspect ratio overflows it.
				params.height = screenHeight;
				params.width = (int) (params.height * aspectRatio);
				if (params.width > screenWidth) {
					params.width = screenWidth;
					params.height = (int) (params.width / aspectRatio);
				}
				fullscreenButton
						.setBackgroundResource(R.drawable.screen_zoomout2);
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

		// Polls until the app comes to the foreground, then switches the popup to fullscreen
		class WaitForForegroundTask implements Runnable {
			WaitForForegroundTask() {
			}

			public void run() {
				while (keepWaiting) {
					try {
						// Checks every 100 ms; this loop runs off the main thread, so the view
						// change is posted to the main looper instead of being done here.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!StaaticVariable
							.isAppIsInBackground(getApplicationContext())) {
						new Handler(Looper.getMainLooper()).post(new EnterFullscreenTask());
						keepWaiting = false;
						break;
					}

				}

			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			if (isFullScreen) {
				minimizeMethod();
			} else {
				StaaticVariable.OpenApp(ConServ3);
				Toast.makeText(getApplicationContext(), getString(R.string.LandScapeToPortrait), Toast.LENGTH_LONG).show();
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
				// Reset before the thread starts so an earlier minimizeMethod does not end this
				// wait at once.
				keepWaiting = true;
				waitThread = new Thread(new WaitForForegroundTask());
				waitThread.start();
			}
		}
	}

	class HideControlsTask implements Runnable {
		public void run() {
			// Acts only when both bars are visible, so the timer never shows controls the user
			// hid.
			if (topControls.isShown() && bottomLayout.isShown()) {
				togglevisibility();
			}
		}
	}

	private class ProgressUpdateTask implements Runnable {

		/**
		 * Refreshes both time labels and the 0–100 progress from the video view, then re-posts
		 * itself every 100 ms until removed from mHandler.
		 */
		public void run() {
			long totalDuration = videoView.getDuration();
			long currentDuration = videoView.getCurrentPosition();
			maxPositionText.setText("" + utilities.milliSecondsToTimer(totalDuration));
			currentPositionText.setText("" + utilities.milliSecondsToTimer(currentDuration));
			int progress = (int) (utilities.getProgressPercentage(currentDuration, totalDuration));
			progressBar.setProgress(progress);
			mHandler.postDelayed(this, 100);
		}
	}

	/**
	 * Multiplies by the display density and rounds to the nearest pixel, for example 200 at
	 * density 2.0 gives 200 × 2.0 + 0.5 = 400.5, stored as 400.
	 */
	public int convertDpToPx(int dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		int padding_in_px = (int) (dipValue * scale + 0.5f);
		return padding_in_px;
	}

}
