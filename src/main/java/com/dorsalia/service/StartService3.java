/*
 * Starts serviceThree only while serviceThree.start_service3 is 500, moving it to 600 before the
 * start so later launches skip it. It logs its launch and the taken branch, then always finishes.
 */
package com.dorsalia.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class StartService3 extends Activity
{

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("StartService3", "StartService3");
		if( serviceThree.start_service3 == 500  )
		{Log.e("StartService3", "StartService3 flag");
			serviceThree.start_service3 = 600;
			Intent i = new Intent(StartService3.this , serviceThree.class);
			startService(i);
		}
		finish();
	}
}
