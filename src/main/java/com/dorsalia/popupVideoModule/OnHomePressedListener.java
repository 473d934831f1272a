package com.dorsalia.popupVideoModule;

/**
 * Told by HomeWatcher when the home key is pressed (or held for recent apps).
 */
public interface OnHomePressedListener {
	void onHomePressed();

	void onHomeLongPressed();
}
