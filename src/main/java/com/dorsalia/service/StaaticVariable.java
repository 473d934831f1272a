/*
 * Static helpers that service classes call without an instance. OpenApp asks isAppIsInBackground
 * whether this app is in front. Only when it is not does OpenApp launch FirstScreenActivity in a
 * new task. The other members are process-wide values and per-version answers: a click flag, two
 * adjustable widths, a path check and the overlay window type.
 */
package com.dorsalia.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import com.dorsalia.popupVideoModule.FirstScreenActivity;

import java.io.File;
import java.util.List;

/**
 * Static helpers shared by the service classes: bringing the app's launcher screen forward,
 * checking file paths and the type of the windows drawn over other apps.
 */
public class StaaticVariable
{
/**
 * Shared by the whole process; it starts false each time the process starts.
 */
public static boolean firstActivitybuttonClicked = false;
	/**
	 * Does nothing when the app is already in the foreground. Any failure to start the activity is
	 * swallowed, so the caller gets no signal either way.
	 */
	public static void OpenApp(Context c)
	{
		if(StaaticVariable.isAppIsInBackground(c.getApplicationContext()))
		{
		try
		{
			Intent i = new Intent(c,FirstScreenActivity.class);
			// Needed because c may be a service or application context, and those cannot start an
			// activity outside a new task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Action MAIN with category LAUNCHER makes the intent match the one the launcher sends
			// for this screen.
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			
			c.startActivity(i);
		}
		catch(Exception e)
		{}
		}
	}

	public static boolean isAppIsInBackground(Context context) 
	{
		// Starts by assuming background and clears it only on a positive match, so an empty task
		// or process list reads as background.
		boolean isInBackground = true;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Up to KITKAT_WATCH, the most recent task's top activity is compared by package. Later
		// versions instead look for a process with foreground importance whose package list
		// contains this package.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) 
		{
			List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
			ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(context.getPackageName())) 
			{
				isInBackground = false;
			}
		}
		else 
		{
			List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) 
			{
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 
				{
					for (String activeProcess : appProcess.pkgList) {
						if (activeProcess.equals(context.getPackageName())) {
							isInBackground = false;
						}
					}
				}
			}
		}
		return isInBackground;
	}
	/**
	 * Both widths are public and not final, so any class can change them for the whole process.
	 */
	public static int Landscape_width=260;
	public static int Portrait_Width=150;
	/**
	 * Also true when path names a directory, since File.exists does not tell files from
	 * directories.
	 */
	public static boolean isFileExist(String path)
	{

			return new File(path).exists();
		
	}
	/** The type of a window drawn over other apps, which Android O and later require. */
	public static int overlayWindowType()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
	}
}
