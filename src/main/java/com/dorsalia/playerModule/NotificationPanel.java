/*
 * Posts a custom-layout notification with id 2 that shows the current file name and four buttons.
 * Each button sends PlayAudioService a start intent whose DO extra names the action. The builder,
 * views and manager sit in static fields that each construction overwrites, and notificationCancel
 * removes the notification through the last stored manager. The static parent must be set before
 * construction, because setListeners builds its intents from it.
 */
package com.dorsalia.playerModule;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.norvanex.videopopup.videoplaye.R;

import java.io.File;

public class NotificationPanel {

    public static Context parent=null;
    public static NotificationCompat.Builder nBuilder;
    public static RemoteViews remoteView;
    public static NotificationManager nManager;

    public static String name;


    public NotificationPanel(Context context) {
        nBuilder = new NotificationCompat.Builder(context)
                .setContentTitle("Video Popup player")
                .setSmallIcon(R.drawable.notification)
                .setOngoing(true)
                .setAutoCancel(true);
        remoteView = new RemoteViews(context.getPackageName(),
                R.layout.big_notification);
        try
        {
            // If MainActivity.url is null, new File throws and the text view keeps its layout
            // default.
            name=new File(MainActivity.url).getName();
            remoteView.setTextViewText(R.id.textSongName,name);
        }
        catch (Exception e)
        {
        }

        setListeners(remoteView);
        nBuilder.setContent(remoteView);

        nManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with id 2 replaces an earlier notification from this panel instead of adding
        // another.
        nManager.notify(2, nBuilder.build());

    }

    /**
     * Each PendingIntent gets its own request code (0, 1, 2, 4) because PendingIntent matching
     * ignores extras, so a shared code would make all four buttons resolve to one intent. These
     * intents carry no action, so PlayAudioService routes them to its DO-extra handling.
     */
    public static void setListeners(RemoteViews view) {

        // listener 2
        Intent playPause = new Intent(parent, PlayAudioService.class);
        playPause.putExtra("DO", "playpause");
        PendingIntent pStop1 = PendingIntent.getService(parent, 0, playPause,
                0);
        view.setOnClickPendingIntent(R.id.play, pStop1);

        // listener 3
        Intent close = new Intent(parent, PlayAudioService.class);
        close.putExtra("DO", "stop");
        PendingIntent pStop3 = PendingIntent.getService(parent, 1, close, 0);
        view.setOnClickPendingIntent(R.id.cross, pStop3);

        // listener 4
        Intent openvideo = new Intent(parent, PlayAudioService.class);
        openvideo.putExtra("DO", "openvideo");
        PendingIntent pStop5 = PendingIntent.getService(parent, 2, openvideo, 0);
        view.setOnClickPendingIntent(R.id.imageViewAlbumArt, pStop5);


        // listener 6
        Intent next = new Intent(parent, PlayAudioService.class);
        next.putExtra("DO", "next");
        PendingIntent pStop7 = PendingIntent.getService(parent, 4, next, 0);
        view.setOnClickPendingIntent(R.id.next, pStop7);

    }

    public  void notificationCancel() {

        nManager.cancel(2);
    }


}
