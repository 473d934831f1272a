/*
 * Checks textVideoSubtitileActivity. On start it copies the raw tempvideo1 sample to
 * VideoPopup/tempvideo1.mp4 on external storage and plays it in its VodView. The view's info
 * listener then records in AppSettings whether the player lists a timed-text track, and starts
 * SettingActivity once. ShadowMediaPlayer needs media info registered for a path before any player
 * prepares it, so that registration comes first. The second test makes the copy target unwritable
 * and checks that the activity still stays open.
 */
package com.dorsalia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Environment;

import com.dorsalia.playerModule.VodView;
import com.norvanex.videopopup.videoplaye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TextVideoSubtitleActivityTest {

	@Test
	public void copiesSamplePlaysItAndStoresTimedTextProbeThenOpensSettingsOnce() throws Exception {
		File video = new File(Environment.getExternalStorageDirectory(), "VideoPopup/tempvideo1.mp4");
		// MediaInfo(5000, 0) gives a 5000 ms duration with no preparation delay, so prepare
		// succeeds at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
				new ShadowMediaPlayer.MediaInfo(5000, 0));

		textVideoSubtitileActivity activity =
				Robolectric.buildActivity(textVideoSubtitileActivity.class).setup().get();
		AppSettings settings = AppSettings.getSettings(activity);
		// Both flags start true, so the false values asserted later can only come from the
		// activity's probe.
		settings.setShowInternalSubtitleOptionInDevice(true);
		settings.setCheckInternalSubtitle(true);

		// Equal byte lengths show the sample was copied whole.
		long rawLength = activity.getResources().openRawResourceFd(R.raw.tempvideo1).getLength();
		assertEquals(rawLength, video.length());

		VodView view = activity.findViewById(R.id.videoview);
		ShadowVideoView shadowView = (ShadowVideoView) shadowOf(view);
		assertEquals(video.getPath(), shadowView.getVideoPath());
		assertEquals(ShadowVideoView.START, shadowView.getCurrentVideoState());

		// The player behind the view reports info twice.
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(video.getPath());
		player.prepare();
		// The listener is read by reflection from the view's mOnInfoListener field, which is the
		// one the activity installed.
		MediaPlayer.OnInfoListener listener = ReflectionHelpers.getField(view, "mOnInfoListener");
		// Both a rendering-start and a metadata-update event reach the listener; the checks below
		// require that only one SettingActivity launch follows.
		listener.onInfo(player, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
		listener.onInfo(player, MediaPlayer.MEDIA_INFO_METADATA_UPDATE, 0);

		// The sample has no timed-text track: the option is hidden and unchecked.
		assertFalse(settings.getShowInternalSubtitleOptionInDevice());
		assertFalse(settings.getCheckInternalSubtitle());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		// A null second intent shows that the two events opened settings only once.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A player that lists a timed-text track after its video and audio tracks.
		final MediaPlayer.TrackInfo[] tracks = {track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO),
				track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO),
				track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)};
		// This anonymous subclass overrides getTrackInfo, so the listener sees video, audio and
		// timed text. The option is then shown but stays unchecked, and no further launch happens.
		listener.onInfo(new MediaPlayer() {
			@Override
			public TrackInfo[] getTrackInfo() {
				return tracks;
			}
		}, MediaPlayer.MEDIA_INFO_METADATA_UPDATE, 0);
		assertTrue(settings.getShowInternalSubtitleOptionInDevice());
		assertFalse(settings.getCheckInternalSubtitle());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The settings screen it opened closes it and removes the sample.
		Robolectric.buildActivity(SettingActivity.class, next).setup();
		assertTrue(activity.isFinishing());
		assertFalse(video.exists());
	}

	@Test
	public void opensWhenTheSampleCannotBeWritten() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "VideoPopup");
		folder.mkdirs();
		// The sample's name leads to a folder that does not exist, so it cannot be created.
		Files.createSymbolicLink(new File(folder, "tempvideo1.mp4").toPath(), new File(folder, "gone/tempvideo1.mp4").toPath());
		textVideoSubtitileActivity activity =
				Robolectric.buildActivity(textVideoSubtitileActivity.class).setup().get();
		// A failed copy must not close the activity.
		assertFalse(activity.isFinishing());
	}

	private static MediaPlayer.TrackInfo track(int type) {
		// TrackInfo's constructor taking a type and a MediaFormat is not public, so it is called
		// by reflection.
		return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
				ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, new MediaFormat()));
	}
}
