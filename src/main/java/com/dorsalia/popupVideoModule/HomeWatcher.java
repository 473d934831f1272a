/*
 * Turns the system broadcast for closing dialogs into home-key callbacks. setOnHomePressedListener
 * must run before startWatch, because it creates the receiver; until then startWatch and stopWatch
 * do nothing.
 */
package com.dorsalia.popupVideoModule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS between startWatch and stopWatch: reason "homekey" calls
 * onHomePressed, "recentapps" calls onHomeLongPressed.
 */
public class HomeWatcher {
	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerReceiver mReceiver;

	public HomeWatcher(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
		// Each call builds a new receiver, so call it before startWatch and not while watching, or
		// stopWatch will unregister a receiver that was never registered.
		mReceiver = new InnerReceiver();
	}

	public void startWatch() {
		if (mReceiver != null) {
			mContext.registerReceiver(mReceiver, mFilter);
		}
	}

	public void stopWatch() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}

	class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with no reason, or with any other reason, are ignored.
			String reason = intent.getStringExtra("reason");
			if (reason != null && mListener != null) {
				if (reason.equals("homekey")) {
					mListener.onHomePressed();
				} else if (reason.equals("recentapps")) {
					mListener.onHomeLongPressed();
				}
			}
		}
	}
}
