/*
 * An activity that only shows the show_progress layout and has no logic of its own.
 */
package com.dorsalia.popupVideoModule;

import android.app.Activity;
import android.os.Bundle;

import com.norvanex.videopopup.videoplaye.R;

/**
 * The progress screen FirstScreenActivity.openDialog opens.
 */
public class LauncherScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_progress);
	}
}
