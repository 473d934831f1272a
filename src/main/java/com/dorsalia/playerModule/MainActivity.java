/*
 * Runs the full-screen video player. onCreate picks the source, wires the buttons and calls
 * playUrl, which also starts the 100 ms progress loop. Next, previous and the completion listener
 * all go through playVideobyItsPosition, which updates url, GalleryActivityNew.videourl and
 * GridViewVideoAdapter.currentpos together so the gallery and services see the same item. Leaving
 * the screen hands playback to PlayAudioService or to a popup service, both of which read these
 * static fields, and then finishes the activity.
 */
package com.dorsalia.playerModule;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.Gallary.Activity.GalleryActivityNew;
import com.dorsalia.Gallary.Adapters.GridViewVideoAdapter;
import com.dorsalia.Gallary.Model.MediaModel;
import com.dorsalia.service.DefaultService;
import com.dorsalia.service.Utilities;
import com.dorsalia.service.serviceOne;
import com.dorsalia.service.serviceThree;
import com.dorsalia.service.serviceTwo;
import com.dorsalia.setting.AppSettings;
import com.dorsalia.setting.Constants;
import com.norvanex.videopopup.videoplaye.R;

import java.util.List;

/**
 * Full-screen player. Plays url (the gallery's "id" extra, or PlayAudioService.url1 when the audio
 * notification opens it again) with play/pause, a seek bar with times, next/previous through
 * GridViewVideoAdapter.mGalleryModelList from GridViewVideoAdapter.currentpos and a repeat button.
 * The popup services and PlayAudioService read url, mVodView, repeatMode and back_ground_flag_on.
 */
public class MainActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Static and shared with the services; a start with neither an "id" extra nor the audio
     * hand-off plays whatever value it still holds.
     */
    public static String url;
    /**
     * Static so a popup service can read the playing position when this screen hands the video
     * over.
     */
    public static VodView mVodView;
    /**
     * 0 stops at the end, 1 repeats the item, 2 goes on through the list.
     */
    public static int repeatMode = 0;
    /**
     * Set when leaving for the home screen hands the video to PlayAudioService, which clears it.
     */
    public static boolean back_ground_flag_on = false;

    Button playButton, nextButton, previousButton, repeatButton, popupButton;
    SeekBar seekBar;
    TextView currentTimeText, totalTimeText;
    AppSettings settings;
    Utilities utilities = new Utilities();
    Handler mHandler = new Handler();
    /**
     * Posted on mHandler; playUrl and the seek bar remove it before posting again, so only one
     * loop runs.
     */
    private Runnable mUpdateTimeTask = new ProgressUpdateTask();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);
        settings = AppSettings.getSettings(this);
        mVodView = (VodView) findViewById(R.id.player_video);
        playButton = (Button) findViewById(R.id.player_play);
        nextButton = (Button) findViewById(R.id.player_next);
        previousButton = (Button) findViewById(R.id.player_previous);
        repeatButton = (Button) findViewById(R.id.player_repeat);
        popupButton = (Button) findViewById(R.id.player_popup);
        seekBar = (SeekBar) findViewById(R.id.player_seekbar);
        currentTimeText = (TextView) findViewById(R.id.player_current_time);
        totalTimeText = (TextView) findViewById(R.id.player_total_time);
        seekBar.setOnSeekBarChangeListener(this);
        // Shows the icon for the static repeatMode, which carries over from the last time the
        // screen was open.
        setRepeatButton();

        // Start offset in ms; stays 0 unless the video resumes where the background audio was.
        int position = 0;
        String id = getIntent().getStringExtra("id");
        if (id != null) {
            url = id;
        } else if (PlayAudioService.flag_open_video == 40) {
            // Opened from the audio notification: the video goes on where the audio was, and the
            // audio ends here.
            PlayAudioService.flag_open_video = 1;
            url = PlayAudioService.url1;
            GalleryActivityNew.videourl = url;
            GridViewVideoAdapter.currentpos = PlayAudioService.currentSongIndex;
            // Read before the release on the next line, since a released player has no position.
            position = PlayAudioService.objPlayer.getCurrentPosition();
            // Released and nulled so the audio does not keep playing under the video.
            PlayAudioService.objPlayer.release();
            PlayAudioService.objPlayer = null;
        }
        playUrl(position);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles; its icon shows the action the next press will take.
                if (mVodView.isPlaying()) {
                    mVodView.pause();
                    playButton.setBackgroundResource(R.drawable.play);
                } else {
                    mVodView.start();
                    playButton.setBackgroundResource(R.drawable.pause_1);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext(true);
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrevious();
            }
        });
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0, 1, 2, 0; for example mode 2 pressed gives (2 + 1) % 3 = 0.
                repeatMode = (repeatMode + 1) % 3;
                setRepeatButton();
            }
        });
        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopup();
            }
        });
        mVodView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Mode 2 moves on without the wrap toast, mode 1 replays the current entry from 0
                // ms, and mode 0 only shows the play icon.
                if (repeatMode == 2) {
                    playNext(false);
                } else if (repeatMode == 1) {
                    playVideobyItsPosition(GridViewVideoAdapter.currentpos);
                } else {
                    playButton.setBackgroundResource(R.drawable.play);
                }
            }
        });
    }

    /**
     * Leaving for the home screen with the "background" setting on hands the video to
     * PlayAudioService, which goes on from mVodView's position under its notification.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // With the setting off nothing is handed over and the activity stays.
        if (settings.getbackgroundplaying()) {
            back_ground_flag_on = true;
            // Paused before the service starts so the two do not play at once.
            mVodView.pause();
            Intent intent = new Intent(this, PlayAudioService.class);
            intent.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
            // Below API 16 the intent also carries "DO" = "Started".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                intent.putExtra("DO", "Started");
            }
            // The service gets the list index so it can go on through the same list.
            intent.putExtra("currentSongIndex", GridViewVideoAdapter.currentpos);
            startService(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
    }

    /**
     * Hands the video to the popup service the gallery would pick; the service reads url and
     * mVodView's position.
     */
    void openPopup() {
        Class<?> service = null;
        // With 3 popups open no service starts; the toast wording depends on whether multiple
        // popups are on.
        if (GalleryActivityNew.counter == 3) {
            Toast.makeText(this, settings.getMultipleView() ? "Maximum Of 3 Popups Allowed"
                    : "Maximum limit over", Toast.LENGTH_LONG).show();
        } else if (!settings.getMultipleView()) {
            // Single-popup mode uses DefaultService, which is not counted toward the limit of 3.
            service = DefaultService.class;
        } else if (GalleryActivityNew.servic1) {
            service = serviceOne.class;
        } else if (GalleryActivityNew.servic2) {
            service = serviceTwo.class;
        } else if (GalleryActivityNew.servic3) {
            service = serviceThree.class;
        }
        if (service == null) {
            return;
        }
        if (service != DefaultService.class) {
            GalleryActivityNew.counter++;
        }
        Intent intent = new Intent(this, service);
        // Any mode other than "popup" makes the service take MainActivity.url and mVodView's
        // position, and the repeat mode from this extra.
        intent.putExtra("mode", "fullscreen");
        intent.putExtra("repeatCounter", repeatMode);
        startService(intent);
        // The service reads mVodView's position when its start runs; pausing here holds that
        // position.
        mVodView.pause();
        finish();
    }

    void playVideobyItsPosition(int index) {
        // Reads the shared list directly, so index must be inside it.
        url = GridViewVideoAdapter.mGalleryModelList.get(index).url;
        GalleryActivityNew.videourl = url;
        GridViewVideoAdapter.currentpos = index;
        playUrl(0);
    }

    /**
     * Seeks before start so a hand-off resumes mid-file; the old loop is removed before reposting
     * so calls never stack.
     */
    void playUrl(int position) {
        mVodView.setVideoURI(Uri.parse(url));
        mVodView.seekTo(position);
        mVodView.start();
        playButton.setBackgroundResource(R.drawable.pause_1);
        // The bar is a 0 to 100 percentage that ProgressUpdateTask fills from the video's times.
        seekBar.setProgress(0);
        seekBar.setMax(100);
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Next item, stepping over one flagged entry; past the end it wraps to 0, and a press of the
     * button says so.
     */
    void playNext(boolean fromButton) {
        List<MediaModel> list = GridViewVideoAdapter.mGalleryModelList;
        int i = GridViewVideoAdapter.currentpos;
        // Example with 5 entries: at 1 it plays 2, or 3 if 2 is flagged; at 3 with 4 flagged, or
        // at 4, it wraps to 0.
        if (i < list.size() - 1 && !list.get(i + 1).getFlag()) {
            playVideobyItsPosition(i + 1);
        } else if (i < list.size() - 2) {
            playVideobyItsPosition(i + 2);
        } else {
            if (fromButton) {
                Toast.makeText(this, "First Video of Folder", Toast.LENGTH_SHORT).show();
            }
            playVideobyItsPosition(0);
        }
    }

    /**
     * Previous item, stepping over one flagged entry; before the start it wraps to the last one.
     */
    void playPrevious() {
        List<MediaModel> list = GridViewVideoAdapter.mGalleryModelList;
        int i = GridViewVideoAdapter.currentpos, last = list.size() - 1;
        // Example with 5 entries: at 3 it plays 2, or 1 if 2 is flagged; at 1 with 0 flagged, or
        // at 0, it wraps.
        if (i > 0 && !list.get(i - 1).getFlag()) {
            playVideobyItsPosition(i - 1);
        } else if (i > 1) {
            playVideobyItsPosition(i - 2);
        } else {
            Toast.makeText(this, "Last Video of Folder", Toast.LENGTH_SHORT).show();
            // From 0 a flagged last entry is stepped over to last - 1; from 1 the last entry plays
            // as it is.
            playVideobyItsPosition(i <= 0 && list.get(last).getFlag() ? last - 1 : last);
        }
    }

    void setRepeatButton() {
        if (repeatMode == 0) {
            repeatButton.setBackgroundResource(R.drawable.popup_pause_one);
        } else if (repeatMode == 1) {
            repeatButton.setBackgroundResource(R.drawable.popup_reapeat_one);
        } else if (repeatMode == 2) {
            repeatButton.setBackgroundResource(R.drawable.popup_reapeat_list);
        }
    }

    /**
     * Empty: the position changes only when the touch ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the refresh loop so it does not pull the thumb back while the user drags.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        // The bar value and the duration go through utilities.progressToTimer to give the seek
        // target, and the loop restarts after it.
        mVodView.seekTo(utilities.progressToTimer(seekBar.getProgress(), mVodView.getDuration()));
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Refreshes the time labels and bar from the video every 100 ms.
     */
    class ProgressUpdateTask implements Runnable {
        @Override
        public void run() {
            // Both times are read once per tick and feed both labels and the bar.
            long totalDuration = mVodView.getDuration();
            long currentDuration = mVodView.getCurrentPosition();
            totalTimeText.setText(utilities.milliSecondsToTimer(totalDuration));
            currentTimeText.setText(utilities.milliSecondsToTimer(currentDuration));
            seekBar.setProgress(utilities.getProgressPercentage(currentDuration, totalDuration));
            // Reposts itself, so the loop runs until removeCallbacks is called.
            mHandler.postDelayed(this, 100);
        }
    }
}
