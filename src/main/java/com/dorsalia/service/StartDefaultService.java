/*
 * Activity with no layout that starts DefaultService only while DefaultService.start_service6 is
 * 1000. It sets the value to 2000 first so a repeat launch skips the start, then finishes either
 * way.
 */
package com.dorsalia.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class StartDefaultService extends Activity
{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
Log.e("StartServiceDefault", "StartServiceDefault");
		if( DefaultService.start_service6 == 1000)
		{
			DefaultService.start_service6 = 2000;
			Log.e("StartServiceDefault", "StartService Default" + "start_service6=="+DefaultService.start_service6);
			Intent i = new Intent(StartDefaultService.this , DefaultService.class);
			startService(i);
		}
		finish();
	}
}
