/*
 * Runs as a started service that plays the current video's audio through a shared MediaPlayer,
 * keeps a custom notification with play/pause, next, close and open buttons, and pauses playback
 * around phone calls. onStartCommand routes each intent either by its action (Jelly Bean and
 * later, with an action set) or by its DO extra. A start request loads MainActivity.url, seeks to
 * the video view's position and starts playback, and only once it is playing posts the
 * notification and attaches the completion listener. Static fields objPlayer, url1 and
 * currentSongIndex carry playback state, and GridViewVideoAdapter.mGalleryModelList serves as the
 * playlist, in which items whose getFlag() is true are stepped over.
 */
package com.dorsalia.playerModule;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dorsalia.Gallary.Adapters.GridViewVideoAdapter;
import com.dorsalia.setting.Constants;
import com.norvanex.videopopup.videoplaye.R;

import java.io.File;
import java.io.IOException;

/**
 * Notification service class
 */
public class PlayAudioService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while the service exists.
     */
    static PlayAudioService instance = null;
    /**
     * Set to 100 on every start command and to 40 just before MainActivity is opened from the
     * notification.
     */
    public static int flag_open_video = 1;
    /**
     * Position in GridViewVideoAdapter.mGalleryModelList of the item now playing; next and
     * completion handling advance from it.
     */
    static int currentSongIndex;
    public static String url1;
    /**
     * Null means nothing is loaded; in that case playOrPause, stopPlayback, playNext and
     * openVideoActivity all cancel the notification and stop the service.
     */
    public static MediaPlayer objPlayer;
    String doAction;
    RemoteViews remoteView;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    Notification notification;
    PhoneStateListener phoneStateListener;
    /**
     * Counts consecutive items that failed to start in playAudiobyItsPosition; it is reset to 0
     * once that call returns.
     */
    int skipped;
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only by start intents.
        return null;
    }
    private final String LOG_TAG = "NotificationService";
    /**
     * create the custom notification
     */
    private void ShowNotification(PlayAudioService service) {

        // This is the pre-Jelly Bean path. It builds the notification with NotificationCompat and
        // posts it with notify only, without startForeground. The builder is kept so that later
        // icon changes are shown by rebuilding it from the same remoteView.
        notificationBuilder = new NotificationCompat.Builder(service)
                .setContentTitle("Video Popup player")
                .setSmallIcon(R.drawable.notification)
                .setOngoing(true)
                .setAutoCancel(true);
        remoteView = new RemoteViews(service.getPackageName(), R.layout.big_notification);
        try {
            // A null MainActivity.url makes new File throw; the exception is dropped, so both the
            // name and the pause icon keep their layout defaults.
            remoteView.setTextViewText(R.id.textSongName, new File(MainActivity.url).getName());
            remoteView.setImageViewResource(R.id.play, R.drawable.pause_white);
        } catch (Exception e) {
        }
        // The buttons send DO-extra intents, which codebelow16 understands.
        setListeners(remoteView, service);
        notificationBuilder.setContent(remoteView);
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notificationBuilder.build());
    }
    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;
        try {
            // The listener is registered for call-state changes here and unregistered in onDestroy
            // with LISTEN_NONE, using the same object.
            phoneStateListener = new PhoneStateWatcher(this);
            TelephonyManager telephonymanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonymanager != null) {
                telephonymanager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
        }
    }
    @Override
    public void onDestroy() {
        instance = null;
        TelephonyManager telephonymanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonymanager != null) {
            telephonymanager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        flag_open_video = 100;
        // Intents without an action, such as the DO-extra button intents, go to codebelow16 on
        // every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || intent.getAction() == null) {
            codebelow16(intent);
        } else {
            codeAbove16(intent);
        }
        // With START_NOT_STICKY, the system does not recreate the service after killing its
        // process, so playback stays stopped until another start intent arrives.
        return Service.START_NOT_STICKY;
    }
    /**
     * Jelly Bean and above dispatch on the intent action; older versions and NotificationPanel's
     * buttons use the "DO" extra.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void codeAbove16(Intent intent) {
        if (intent.getAction().equals(Constants.ACTION.STARTFOREGROUND_ACTION)) {
            // The index comes from the start intent and defaults to 0 when the extra is absent.
            currentSongIndex = intent.getIntExtra("currentSongIndex", 0);
            if (objPlayer != null) objPlayer.release();
            // back_ground_flag_on selects a one-shot path: the flag is cleared, the player is
            // prepared synchronously from the URL string, and an IOException leaves objPlayer
            // null. Otherwise MediaPlayer.create parses the URL as a Uri.
            if (MainActivity.back_ground_flag_on) {
                MainActivity.back_ground_flag_on = false;
                url1 = MainActivity.url;
                objPlayer = new MediaPlayer();
                try {
                    objPlayer.setDataSource(url1);
                    objPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    objPlayer.release();
                    objPlayer = null;
                }
            } else
            {
                url1 = MainActivity.url;
                // MediaPlayer.create returns null for a source it cannot open.
                objPlayer = MediaPlayer.create(this,Uri.parse(url1));
            }
            if (objPlayer != null) {
                // Seeking to the video view's position lets the audio pick up where the video was.
                objPlayer.seekTo(MainActivity.mVodView.getCurrentPosition());
                objPlayer.start();
            }
            // If there is no player or playback did not start, the format is treated as
            // unsupported and the service stops.
            if(objPlayer != null && objPlayer.isPlaying())
            {
                // On this path, showNotification also calls startForeground.
                showNotification(this);
                // The completion listener is attached only after playback has started, and it
                // decides what happens when each track ends.
                playinBackground(objPlayer);
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
                stopSelf();
            }
        } else if (intent.getAction().equals(Constants.ACTION.OPEN_ACTION)) {
            openVideoActivity();
        } else if (intent.getAction().equals(Constants.ACTION.PLAY_ACTION)) {
            playOrPause();
        } else if (intent.getAction().equals(Constants.ACTION.NEXT_ACTION)) {
            playNext();
        } else if (intent.getAction().equals(Constants.ACTION.STOPFOREGROUND_ACTION)) {
            // stopForeground(true) drops the foreground state and its notification before the
            // player is released and the service stops.
            stopForeground(true);
            stopPlayback();
        }
    }
    private void codebelow16(Intent intent) {
        // Requires an extras bundle with a DO string. Started follows the same start path as
        // codeAbove16, but posts through ShowNotification, which does not make the service
        // foreground.
        doAction = (String) intent.getExtras().get("DO");
        flag_open_video = 100;
        if (doAction.equals("Started") ) {
            currentSongIndex = intent.getIntExtra("currentSongIndex", 0);
            if (objPlayer != null) objPlayer.release();
            if (MainActivity.back_ground_flag_on) {
                MainActivity.back_ground_flag_on = false;
                url1 = MainActivity.url;
                objPlayer = new MediaPlayer();
                try {
                    objPlayer.setDataSource(url1);
                    objPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    objPlayer.release();
                    objPlayer = null;
                }
            } else
            {
                url1 = MainActivity.url;
                objPlayer = MediaPlayer.create(this,Uri.parse(url1));
            }
            if (objPlayer != null) {
                objPlayer.seekTo(MainActivity.mVodView.getCurrentPosition());
                objPlayer.start();
            }
            if(objPlayer != null && objPlayer.isPlaying())
            {
                ShowNotification(this);
                playinBackground(objPlayer);
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
                stopSelf();
            }
        } else if (doAction.equals("playpause")) {

            playOrPause();

        } else if (doAction.equals("stop")) {
            stopPlayback();
        } else if (doAction.equals("next")) {
            playNext();
        } else if (doAction.equals("openvideo")) {
            openVideoActivity();
        }
    }
    /**
     * If i is outside the list, the lookup throws and is dropped, so url1 and currentSongIndex
     * keep their old values and the current item reloads. Player errors are only printed; the
     * player is then not playing, which triggers the skip below.
     */
    private void playAudiobyItsPosition(int i) {
        try {
            url1 = GridViewVideoAdapter.mGalleryModelList.get(i).url;
            currentSongIndex = i;
        } catch (Exception e) {
        }
        try {
            // reset returns the shared player to its idle state so that a new data source can be
            // set on the same instance.
            objPlayer.reset();
            objPlayer.setDataSource(url1);
            objPlayer.prepare();
            objPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
        // This line runs outside the try, so remoteView must already exist when the method is
        // called.
        remoteView.setTextViewText(R.id.textSongName, new File(url1).getName());
        try {
            remoteView.setImageViewResource(R.id.play, R.drawable.pause_white);
            // Before Jelly Bean the notification is rebuilt from the builder; on later versions
            // the stored notification is re-posted, and its contentView is the same remoteView
            // just changed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                notificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notificationBuilder.build());
            else
                notificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
        } catch (Exception e) {
        }
        // An item that fails to play is skipped by advancing again, for at most one pass over the
        // folder.
        if (!objPlayer.isPlaying()) {
            Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
            if (++skipped < GridViewVideoAdapter.mGalleryModelList.size())
                playNext();
        }
        skipped = 0;

    }

    // for play in background
    class PlaybackCompletionListener implements
            MediaPlayer.OnCompletionListener {
        final PlayAudioService service;

        PlaybackCompletionListener(PlayAudioService service) {
            this.service = service;
        }

        /**
         * Chooses what follows a finished track from MainActivity.repeatMode: 2 advances through
         * the list, 1 replays the same index, and any other value only switches the button to the
         * play icon.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (MainActivity.repeatMode == 2) {
                // Example with five items: from index 2, item 3 plays unless it is flagged, in
                // which case 2 < 3 holds and item 4 plays. From index 3 with item 4 flagged, 3 < 3
                // fails and playback wraps to 0. From index 4, playback wraps to 0 directly.
                if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 1) {
                    Log.e("GridViewAds","flag=="+ GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex + 1).getFlag()+"and position=="+currentSongIndex+"1");
                    if (!GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex + 1).getFlag()) {
                        service.playAudiobyItsPosition(currentSongIndex + 1);

                    } else {
                        if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 2) {
                            service.playAudiobyItsPosition(currentSongIndex + 2);

                        } else {
                            service.playAudiobyItsPosition(0);
                        }
                    }

                } else {
                    service.playAudiobyItsPosition(0);
                }
            } else if (MainActivity.repeatMode == 1) {
                service.playAudiobyItsPosition(currentSongIndex);
            } else {
                // The player is left in its completed state; only the notification icon changes.
                try {
                    service.remoteView.setImageViewResource(R.id.play, R.drawable.play_gray_60);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        service.notificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, service.notificationBuilder.build());
                    else
                        service.notificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, service.notification);
                } catch (Exception e) {
                }

            }

        }

    }
    // listeners intent for notification
    public static void setListeners(RemoteViews view, PlayAudioService service) {

        // Builds the same four DO-extra intents as NotificationPanel.setListeners, with the same
        // request codes 0, 1, 2 and 4. The codes must differ because PendingIntent matching
        // ignores extras; with flags 0, a shared code would return the first intent, and every
        // button would send that intent's DO value.
        Intent playPause = new Intent(service, PlayAudioService.class);
        playPause.putExtra("DO", "playpause");
        PendingIntent pStop1 = PendingIntent.getService(service, 0, playPause, 0);
        view.setOnClickPendingIntent(R.id.play, pStop1);


        Intent close = new Intent(service, PlayAudioService.class);
        close.putExtra("DO", "stop");
        PendingIntent pStop3 = PendingIntent.getService(service, 1, close, 0);
        view.setOnClickPendingIntent(R.id.cross, pStop3);


        Intent openvideo = new Intent(service, PlayAudioService.class);
        openvideo.putExtra("DO", "openvideo");
        PendingIntent pStop5 = PendingIntent.getService(service, 2, openvideo, 0);
        view.setOnClickPendingIntent(R.id.imageViewAlbumArt, pStop5);



        Intent next = new Intent(service, PlayAudioService.class);
        next.putExtra("DO", "next");
        PendingIntent pStop7 = PendingIntent.getService(service, 4, next, 0);
        view.setOnClickPendingIntent(R.id.next, pStop7);

    }

    /**
     * On Jelly Bean and later, each button intent targets this service with its own action, so all
     * four can share request code 0 and still be distinct PendingIntents.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(PlayAudioService playAudioService) {
        remoteView = new RemoteViews(playAudioService.getPackageName(), R.layout.big_notification);
        try {
            remoteView.setTextViewText(R.id.textSongName, new File(MainActivity.url).getName());
            remoteView.setImageViewResource(R.id.play, R.drawable.pause_white);
        } catch (Exception e) {
        }
        /**
         * Attach on click listener to play, next, close and open buttons
         */
        Intent play = new Intent(this, PlayAudioService.class);
        play.setAction(Constants.ACTION.PLAY_ACTION);
        PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0,
                play, 0);
        remoteView.setOnClickPendingIntent(R.id.play, pendingPlayIntent);


        Intent next = new Intent(this, PlayAudioService.class);
        next.setAction(Constants.ACTION.NEXT_ACTION);
        PendingIntent pendingNextIntent = PendingIntent.getService(this, 0,
                next, 0);
        remoteView.setOnClickPendingIntent(R.id.next, pendingNextIntent);

        Intent cross = new Intent(this, PlayAudioService.class);
        cross.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
        PendingIntent pendinCloseIntent = PendingIntent.getService(this, 0,
                cross, 0);
        remoteView.setOnClickPendingIntent(R.id.cross, pendinCloseIntent);

        Intent goover = new Intent(this, PlayAudioService.class);
        goover.setAction(Constants.ACTION.OPEN_ACTION);
        PendingIntent pendingOpenIntent = PendingIntent.getService(this, 0,
                goover, 0);
        remoteView.setOnClickPendingIntent(R.id.imageViewAlbumArt,
                pendingOpenIntent);

        // code for android 4.1 and above
        notification = new Notification.Builder(playAudioService).build();
        // The built Notification is stored so that later icon changes can re-post the same object
        // with the modified remoteView.
        notification.contentView = remoteView;
        notification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.notification;

        // Send a notification request to the NotificationManager
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
        // startForeground already shows the notification; the manager is fetched and stored here
        // for later updates and for notificationCancel.
        notificationManager = (NotificationManager) playAudioService.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
    }

    /**
     * The icon shows what the button will do next: play while paused, pause while playing. The
     * update sits in a try because remoteView and the manager are null if no notification has been
     * built yet.
     */
    void playOrPause() {
        if (objPlayer == null) {
            notificationCancel();
            stopSelf();

        } /** if already playing, pause */
        else if (objPlayer.isPlaying()) {
            objPlayer.pause();
            /**
             * show the play icon in the notification
             */
            try {
                remoteView.setImageViewResource(R.id.play, R.drawable.play_gray_60);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    notificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notificationBuilder.build());
                else
                    notificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
            } catch (Exception e) {
            }

            /** else if already paused, resume */
        } else {
            objPlayer.start();
            try {
                remoteView.setImageViewResource(R.id.play, R.drawable.pause_white);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    notificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notificationBuilder.build());
                else
                    notificationManager.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
            } catch (Exception e) {
            }
        }
    }

    void stopPlayback() {

        // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade before playback stops.
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        sendBroadcast(it);
        if (objPlayer == null) {
            notificationCancel();
            stopSelf();
        } else {
            // The player is stopped, released and nulled, so later commands see no player.
            objPlayer.stop();
            objPlayer.release();
            objPlayer = null;
            notificationCancel();
            stopSelf();
        }

    }

    /**
     * Uses the same stepping rule as the completion listener, with a toast when wrapping to item
     * 0. For example, with five items, index 4 wraps at once, and index 3 wraps when item 4 is
     * flagged.
     */
    void playNext() {
        if (objPlayer == null) {
            notificationCancel();
            stopSelf();
        } else {
            if (currentSongIndex < GridViewVideoAdapter.mGalleryModelList.size() - 1) {
                if (!GridViewVideoAdapter.mGalleryModelList.get(currentSongIndex + 1).getFlag())
                    playAudiobyItsPosition(currentSongIndex + 1);
                else{
                    if ((currentSongIndex + 1)< GridViewVideoAdapter.mGalleryModelList.size () - 1){
                        playAudiobyItsPosition(currentSongIndex + 2);
                    }
                    else{
                        Toast.makeText(this, "First Video of Folder", Toast.LENGTH_SHORT).show();
                        playAudiobyItsPosition(0);
                    }
                }
            } else {
                Toast.makeText(this, "First Video of Folder", Toast.LENGTH_SHORT).show();
                playAudiobyItsPosition(0);
            }
        }
    }

    /**
     * open the main app in this function
     */
    void openVideoActivity() {

        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        sendBroadcast(it);
        if (objPlayer == null) {
            /**
             * cancel notification
             */
            notificationCancel();
            stopSelf();
        } else {
            /**
             * will open activity
             */
            flag_open_video = 40;
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
            Intent Main = new Intent(this, MainActivity.class);
            Main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Main);
            notificationCancel();
            stopSelf();
        }
    }
    public void notificationCancel() {
        // Uses the manager stored by whichever notification path ran, so one of those paths must
        // have run first.
        notificationManager.cancel(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE);
    }

    // for play in background
    private void playinBackground(MediaPlayer player) {
        player.setOnCompletionListener(new PlaybackCompletionListener(this));
    }

    /**
     * takes care of incoming call for music service
     */
    class PhoneStateWatcher extends PhoneStateListener {
        final PlayAudioService service;
        /**
         * Remembers whether a call interrupted active playback, so that idle resumes only audio
         * the call paused.
         */
        boolean pausedByCall;

        PhoneStateWatcher(PlayAudioService service) {
            this.service = service;
        }
        /**
         * when call state is ringing or off hook, pause the music player
         * when call state is idle, start the music player again if the call paused it
         */
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Ringing or off-hook pauses playback; idle resumes what they paused.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                try {
                    if (objPlayer != null) {
                        // The OR keeps the flag true across ringing followed by off-hook. A track
                        // paused on ringing reads as not playing on off-hook, yet it still resumes
                        // at idle. If the user had paused before the call, the flag stays false
                        // and nothing resumes.
                        pausedByCall |= objPlayer.isPlaying();
                        if (objPlayer.isPlaying())
                            objPlayer.pause();
                    }
                } catch (Exception e) {
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                try {
                    if (objPlayer != null && pausedByCall) {
                        objPlayer.start();
                    }
                    pausedByCall = false;
                } catch (Exception e) {

                }
            } else {
                try {
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        if (objPlayer != null) {
                            pausedByCall |= objPlayer.isPlaying();
                            if (objPlayer.isPlaying())
                                objPlayer.pause();
                        }
                    }
                } catch (Exception e) {
                }
            }
            super.onCallStateChanged(state, phoneNumber);
        }

    }

}
