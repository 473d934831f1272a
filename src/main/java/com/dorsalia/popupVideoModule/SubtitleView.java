/*
 * Parses a SubRip file into timed cues and keeps the shown text in step with a MediaPlayer.
 * setSubSource fills the cue list; setPlayer drives run, which reposts itself on the main looper
 * every UPDATE_INTERVAL ms. On each tick showCue finds the first cue that covers the player's
 * position and sets the text only when it changes.
 */
package com.dorsalia.popupVideoModule;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Shows the .srt cue that matches the player's position. setSubSource reads the cues (null clears
 * them); setPlayer starts following a player every 100 ms, setPlayer(null) stops.
 */
public class SubtitleView extends TextView implements Runnable {
	private static final int UPDATE_INTERVAL = 100;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<Cue> cues = new ArrayList<>();
	private MediaPlayer player;

	public SubtitleView(Context context) {
		super(context);
	}

	public SubtitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubtitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPlayer(MediaPlayer mp) {
		// Pending ticks are removed first, so a second call does not start a second loop.
		handler.removeCallbacks(this);
		player = mp;
		if (mp != null) {
			run();
		}
	}

	/**
	 * Only SubRip is read, whatever the mime type says.
	 */
	public void setSubSource(String path, String mimeType) {
		cues.clear();
		if (path != null) {
			// Any IOException or runtime error ends the parse silently, and the cues read before
			// it are kept.
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
				Cue cue = null;
				String line;
				while ((line = reader.readLine()) != null) {
					// Strips the byte-order mark and padding so the first line and indented lines
					// still parse.
					line = line.replace("\uFEFF", "").trim();
					if (line.contains("-->")) {
						String[] times = line.split("-->");
						// Anything after the end time, such as position tags, is dropped by
						// splitting on whitespace.
						cue = new Cue(toMillis(times[0]), toMillis(times[1].trim().split("\\s+")[0]));
						cues.add(cue);
					} else if (line.length() == 0) {
						// A blank line ends the cue; text lines after it are ignored until the
						// next timing line.
						cue = null;
					} else if (cue != null) {
						cue.text = cue.text.length() == 0 ? line : cue.text + "\n" + line;
					}
				}
				reader.close();
			} catch (IOException | RuntimeException e) {
			}
		}
		showCue();
	}

	@Override
	public void run() {
		showCue();
		if (player != null) {
			handler.postDelayed(this, UPDATE_INTERVAL);
		}
	}

	private void showCue() {
		if (player == null) {
			return;
		}
		int position;
		try {
			position = player.getCurrentPosition();
		} catch (IllegalStateException e) {
			// The player was released for a new source; the next prepare hands over a new one.
			return;
		}
		String text = "";
		for (Cue cue : cues) {
			// Start is inclusive and end exclusive; if cues overlap, the first one in file order
			// wins.
			if (position >= cue.start && position < cue.end) {
				text = cue.text;
				break;
			}
		}
		// Compared first so an unchanged cue does not cause a setText every 100 ms.
		if (!text.contentEquals(getText())) {
			setText(text);
		}
	}

	/** "00:01:02,500" gives 62500. */
	private static int toMillis(String time) {
		String[] parts = time.trim().split("[:,.]");
		// Needs all four fields; a time like "01:02,500" throws, which ends the parse in
		// setSubSource.
		return ((Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60 + Integer.parseInt(parts[2])) * 1000
				+ Integer.parseInt(parts[3]);
	}

	private static class Cue {
		final int start, end;
		String text = "";

		Cue(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}
}
