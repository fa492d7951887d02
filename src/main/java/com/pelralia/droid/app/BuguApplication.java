/*
 * Application subclass whose useCustomToast flag picks CustomToast over the platform Toast in the
 * back-twice activities. Those activities cast their application context to this class.
 */
package com.pelralia.droid.app;

import android.app.Application;

public class BuguApplication extends Application {
	
	private boolean useCustomToast = false;
	private boolean tipShown = true;
	
	public boolean getUseCustomToast() {
		// The field starts false, so the platform Toast is used.
		return useCustomToast;
	}
	
}
