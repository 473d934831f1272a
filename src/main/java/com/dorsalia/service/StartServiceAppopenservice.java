/*
 * Starts ApplicationOpenService only while its start_service7 is 9000, bumping it to 10000 first
 * so later launches skip the start, then always finishes.
 */
package com.dorsalia.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartServiceAppopenservice extends Activity
{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if( ApplicationOpenService.start_service7 == 9000 )
		{
			ApplicationOpenService.start_service7 = 10000;
			Intent i = new Intent(StartServiceAppopenservice.this , ApplicationOpenService.class);
			startService(i);
		}
		finish();
	}
}
