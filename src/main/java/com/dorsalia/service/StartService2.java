/*
 * Starts serviceTwo only while serviceTwo.start_service2 is 300, first moving it to 400 so a
 * second launch does nothing, then always finishes.
 */
package com.dorsalia.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartService2 extends Activity
{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if( serviceTwo.start_service2 == 300 )
		{
			serviceTwo.start_service2 = 400;
			Intent i = new Intent(StartService2.this , serviceTwo.class);
			startService(i);
		}
		finish();
	}
}
