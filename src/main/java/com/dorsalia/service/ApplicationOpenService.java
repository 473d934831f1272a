package com.dorsalia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Brings the app forward once started (StartServiceAppopenservice starts it while start_service7
 * is 9000), then stops itself.
 */
public class ApplicationOpenService extends Service {
	public static int start_service7 = 9000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		StaaticVariable.OpenApp(this);
		stopSelf();
		return START_NOT_STICKY;
	}
}
