package com.dorsalia.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dorsalia.playerModule.VodView;
import com.norvanex.videopopup.videoplaye.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class textVideoSubtitileActivity  extends Activity implements MediaPlayer.OnPreparedListener, View.OnClickListener,MediaPlayer.OnInfoListener{
	boolean subtitleSetupPending;
	AppSettings settings;
	VodView videoView;
	LinearLayout mainLayout;
	String videoPath;
	public static textVideoSubtitileActivity contexttextVideoSubtitileActivity=null;
	/**
	 * Copies a raw resource to path in 1024-byte chunks until read returns 0 or less. If path
	 * cannot be created nothing is copied. Both streams are closed in finally, even after an
	 * IOException.
	 */
	private void CopyRAWtoSDCard(int id, String path) {

		InputStream in = null;
		FileOutputStream out = null;
		in = getResources().openRawResource(id);


		try {
			out = new FileOutputStream(path);
		}catch (FileNotFoundException e) {


		}
		byte[] buff = new byte[1024];
		int read = 0;
		try {
			while (out != null && (read = in.read(buff)) > 0) {

				out.write(buff, 0, read);

			}
		} catch(IOException e) {
			e.printStackTrace();
		}finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();

			}
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Copies each raw resource into /VideoPopup under external storage. The file name is fixed, so
	 * every entry targets tempvideo1.mp4.
	 */
	private void FromRawTofolder() {
		int[] videolink= new int[] {
				R.raw.tempvideo1


		};

		String path = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/VideoPopup";

		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		for (int i=0 ; i<videolink.length;i++)
		{




			if (file.mkdirs() || file.isDirectory())
			{
				String fileName="tempvideo1.mp4";

				File  videoFile= new File(path+"/"+fileName);
				// An existing file is kept as it is and is never overwritten.
				if (!videoFile.exists()){
					Log.i("jj", "FromRawTofolder: "+path + File.separator + fileName);
					CopyRAWtoSDCard(videolink[i], path + File.separator + fileName);

				}

			}

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {


			// Tapping the main layout closes the activity.
			case R.id.mainLayout:

				finish();
				break;
		}
	}


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
// This static field keeps a reference to the most recently created instance until it is destroyed.
contexttextVideoSubtitileActivity=this;
		setContentView(R.layout.activity_textvideosubtitles);
		settings = AppSettings.getSettings(this);

		subtitleSetupPending = true;
		// The sample video must be on disk before setVideoPath below reads the same
		// /VideoPopup/tempvideo1.mp4 path.
		FromRawTofolder();
videoPath = Environment.getExternalStorageDirectory() +   "/VideoPopup/tempvideo1.mp4";
		Log.i("jj", "onCreate: "+videoPath);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		videoView = (VodView) findViewById(R.id.videoview);
		videoView.setVideoPath(videoPath);
		videoView.setOnPreparedListener(this);
		videoView.setOnInfoListener(this);
		mainLayout.setOnClickListener(this);
		videoView.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (contexttextVideoSubtitileActivity == this)
			contexttextVideoSubtitileActivity = null;

	}


	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {

	}


	@Override
	protected void onRestart() {
		super.onRestart();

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

	/// subtitle
	@SuppressLint("NewApi")
	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		Log.i("jj", "onInfo:on");
		MediaPlayer.TrackInfo[] trackInfo = new MediaPlayer.TrackInfo[0];

		// getTrackInfo throws IllegalStateException when the player is not in a valid state.
		// Falling back to an empty array makes the loop find nothing and leaves timedTextIndex at 0.
		try {
			trackInfo = mediaPlayer.getTrackInfo();
		} catch (IllegalStateException e) {
			trackInfo = new MediaPlayer.TrackInfo[0];
		}

		int timedTextIndex = 0;
		// Later timed-text tracks overwrite earlier ones, so timedTextIndex ends as the highest such index.
		// Every other track type is ignored.
		for (int i = 0; i < trackInfo.length; i++) {

			if (trackInfo[i]
					.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
			} else if (trackInfo[i]
					.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_METADATA) {
			} else if (trackInfo[i]
					.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
			} else if (trackInfo[i]
					.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
				timedTextIndex = i;
			} else if (trackInfo[i]
					.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN) {
			} else if (trackInfo[i]
					.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
			}

		}

		Intent intent = new Intent(textVideoSubtitileActivity.this,
				SettingActivity.class);
		// timedTextIndex stays 0 when no timed-text track was found, so the internal-subtitle option is hidden.
		// Both branches clear the checked state.
		if (timedTextIndex == 0) {
			Log.i("jj", "onInfo: sel");
			settings.setShowInternalSubtitleOptionInDevice(false);
			settings.setCheckInternalSubtitle(false);
		} else {
			Log.i("jj", "onInfo: else");
			settings.setShowInternalSubtitleOptionInDevice(true);
			settings.setCheckInternalSubtitle(false);
		}
		Log.i("jj", "onInfo:e "+subtitleSetupPending);
		// Only the first onInfo callback of this activity instance opens SettingActivity; later
		// callbacks still refresh the settings but start nothing more.
		if (subtitleSetupPending) {
			Log.i("jj", "onInfo: "+subtitleSetupPending);
			startActivity(intent);

			subtitleSetupPending = false;
		}
		// Returning true reports the info event as handled.
		return true;
	}

}
