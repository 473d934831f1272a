/*
 * Starts serviceOne only while serviceOne.start_service1 is 100, first moving it to 250 so a
 * second launch does nothing, then always finishes.
 */
package com.dorsalia.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartService extends Activity
{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if( serviceOne.start_service1 == 100)
		{
			serviceOne.start_service1 = 250;
			Intent i = new Intent(StartService.this , serviceOne.class);
			startService(i);
		}
		finish();
	}
}
