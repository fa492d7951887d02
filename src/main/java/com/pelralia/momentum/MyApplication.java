/*
 * Keeps one process-wide application object reachable through getInstance, and holds plain boolean
 * flags that other code sets and reads without locking: first launch, login, connection and the
 * two kinds of sync.
 */
package com.pelralia.momentum;

import com.pelralia.droid.app.BuguApplication;

public class MyApplication extends BuguApplication {
	
	/**
	 * Starts as a directly constructed object. onCreate replaces it with the instance the platform
	 * creates, so getInstance returns that instance only after onCreate has run.
	 */
	private static MyApplication instance = new MyApplication();
	
	public static MyApplication getInstance() {
		return instance;
	}
	
	private boolean firstLaunch = true;
	private boolean loggedIn = false;
	/** Separate flags, so an image upload and a device sync can overlap. */
	private boolean deviceSyncing = false;
	private boolean imageSyncing = false;
	private boolean connected = false;

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setFirstLaunch(boolean firstLaunch) {
		this.firstLaunch = firstLaunch;

	}
	public boolean isConnected() {
		return connected;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setDeviceSyncing(boolean deviceSyncing) {
		this.deviceSyncing = deviceSyncing;
	}

	public boolean isFirstLaunch() {
		return firstLaunch;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public boolean isDeviceSyncing() {
		return deviceSyncing;
	}

	public void setImageSyncing(boolean imageSyncing) {
		this.imageSyncing = imageSyncing;
	}

	public boolean isImageSyncing() {
		return imageSyncing;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	
}
