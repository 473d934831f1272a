/*
 * Activity that posts the NotificationPanel notification, reads the DO extra of its intent and
 * then finishes. On its first creation it copies GridViewVideoAdapter.currentpos into
 * currentSongIndex, and incrementing flag_open_video stops later creations from repeating that
 * copy.
 */
package com.dorsalia.playerModule;

import android.app.Activity;
import android.os.Bundle;

import com.dorsalia.Gallary.Adapters.GridViewVideoAdapter;
import com.norvanex.videopopup.videoplaye.R;

public class NotificationReturnSlot extends Activity{

	String doAction;
	public
	static int flag_open_video=1;
	public static int currentSongIndex;
	public static String url3;
	NotificationPanel np;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transp);

		if(flag_open_video==1)
		{
			//code for first run
			currentSongIndex = GridViewVideoAdapter.currentpos;
			flag_open_video++;
		}
		try {
			// parent must be assigned before the panel is built. A missing extras bundle throws
			// here, the exception is dropped, and doAction stays null.
			NotificationPanel.parent = this;
			np = new NotificationPanel(this);
			doAction = (String) this.getIntent().getExtras().get("DO");
		} catch (Exception e) {
		}
		if (doAction == null) {
			finish();
		}
		else if (doAction.equals("playpause")) {
		} else if (doAction.equals("stop")) {

		} else if (doAction.equals("next")) {
		} else if (doAction.equals("openvideo")) {
		}
		finish();
	}

}
