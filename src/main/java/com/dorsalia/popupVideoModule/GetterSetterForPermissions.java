package com.dorsalia.popupVideoModule;

/**
 * Remembers, for this process, that the user refused the runtime permissions for good.
 */
public class GetterSetterForPermissions {
	private static GetterSetterForPermissions instance;
	private boolean neverAskAgain = false;

	public static GetterSetterForPermissions getInstance() {
		if (instance == null) {
			instance = new GetterSetterForPermissions();
		}
		return instance;
	}

	public boolean isNeverAskAgain() {
		return neverAskAgain;
	}

	public void setNeverAskAgain(boolean neverAskAgain) {
		this.neverAskAgain = neverAskAgain;
	}
}
