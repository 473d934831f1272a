/*
 * Service that runs a daily check and schedules its own next start. On each creation, when the
 * enable setting is on, it counts distinct days through AppSettings and posts a notification once
 * seven are counted. It then sets an alarm for 16:00 the next day and stops. The alarm's
 * PendingIntent targets this same service, so the cycle continues as long as each run reaches
 * setAlarm.
 */
package com.dorsalia.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dorsalia.Gallary.Activity.GalleryActivityNew;
import com.dorsalia.Gallary.config.InputLibraryConfig;
import com.norvanex.videopopup.videoplaye.R;

import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CheckRecentRun extends Service
{
	private static final String TAG ="CheckRecentPlay";
	/**
	 * 1000*60*60 is computed as an int (3,600,000), and the final 24L makes the product a long:
	 * 86,400,000.
	 */
	private static Long MILLISECS_PER_DAY = 1000 * 60 * 60 * 24L;
	private static Long MILLISECS_PER_MIN = 1000 * 60 * 1L;
	/**
	 * One minute, 60,000 ms.
	 */
	private static long delay = 1L * MILLISECS_PER_MIN;
	
	public IBinder onBind(Intent  intent) 
	{
		// Returning null means the service can only be started, never bound.
		return null;
	}
	  public void onCreate()
	   {
		  super.onCreate();
		  AppSettings settings = AppSettings.getSettings(this);
		  if(settings.getEnable())
		  {
			  // Seven counted days trigger the notification and reset the count to zero.
			  if(settings.getDayCount()>=7)
			  {
				  
				  sendNotification();
				  settings.setDayCount(0);
			  }
			  else
			  {
				  // A day counts only when today's weekday differs from the stored one, so repeat
				  // runs on the same day add nothing. Example: stored 4 and a Thursday run (5)
				  // moves dayCount from 2 to 3 and stores 5. On the very first run the default is
				  // yesterday's weekday, so that run counts.
				  if(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)!=settings.getWeekDay())
				  {
					  settings.setDayCount(settings.getDayCount()+1);
					  settings.setWeekDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
				  }
			  }
		  }
		  // Runs whether or not counting is enabled, so the daily schedule continues while the
		  // feature is off.
		  setAlarm();
		  // All work happens in onCreate, so the service stops at once and waits for the alarm to
		  // create a fresh instance.
		  this.stopSelf();
	   }
	   
		@Override
		public int onStartCommand (Intent intent, int flags, int startId)
		{
			// START_STICKY asks the system to recreate the service if it is killed while started.
			return START_STICKY;
		}
		
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void sendNotification()
		{
			 Intent resultIntent = new Intent(this,GalleryActivityNew.class); 
			 InputLibraryConfig inputConfig = InputLibraryConfig.getSettings(this);
			 // The extras pass the video count type and input type from InputLibraryConfig, and
			 // the string popumode under fullscreenmode, to GalleryActivityNew.
			 resultIntent.putExtra("flag", inputConfig.get_Videocount_Type());
			 resultIntent.putExtra("inputType", inputConfig.get_Input_Type());
			 resultIntent.putExtra("fullscreenmode", "popumode");
			 // FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code but refreshes
			 // its extras with the current values.
			 PendingIntent resultPendingIntent=PendingIntent.getActivity(this, 131314, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			 // Default sound, vibration and lights.
			 int defaults = Notification.DEFAULT_ALL;  
			 NotificationManager notificationmanager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			 
			 Notification.Builder builder = new Notification.Builder(this)
			 .setAutoCancel(true)
			 .setContentIntent(resultPendingIntent)
			 .setContentTitle("We Miss You!")
			 .setContentText("Start doing Real MultiTasking! Tap to Enjoy Video Popup Player!")
			 .setDefaults(defaults)
			 .setSmallIcon(R.drawable.logo)
			 .setTicker("Start doing Real MultiTasking! Tap to Enjoy Video Popup Player!")
			 .setWhen(System.currentTimeMillis());
			 
			
			// getNotification is the older name for build and returns the same Notification. The
			// fixed id means a new post replaces an earlier one still showing.
			Notification notification = builder.getNotification();    
			notificationmanager.notify(131315, notification);
		}
		public void setAlarm()
		{
			AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE );
			// FLAG_CANCEL_CURRENT discards any earlier PendingIntent for this request code, and
			// the cancel clears an alarm still set, so each run leaves just one alarm.
			PendingIntent pi = PendingIntent.getService( this, 131313, new Intent( this, CheckRecentRun.class ), PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.cancel(pi);
			
			
			Calendar cal=Calendar.getInstance();
			// HOUR is the 12-hour field, so with AM_PM set to PM the time becomes 16:00. A run at
			// 09:30 or at 20:00 both schedule 16:00 tomorrow, never later today.
			cal.set(Calendar.HOUR, 4);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.AM_PM, Calendar.PM);
			// Moves the time to the next day.
			cal.add(Calendar.DAY_OF_MONTH, 1);
			
			// A one-shot alarm in wall-clock time that wakes the device, which is why every run
			// must set it again.
			alarmManager.set( AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi );
		}
}
