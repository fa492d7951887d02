/*
 * Keeps one lazily created instance that wraps the Wi-Fi system service taken from the application
 * object and manages a single multicast lock. acquireMulticastLock creates the lock on first use
 * and acquires it only when it is not held. releaseMulticastLock releases it only when it is held.
 * As a result, repeated calls in either direction never stack acquisitions.
 */
package com.pelralia.monmentum.engine;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.pelralia.momentum.MyApplication;

public class NetworkManager {
	
	private static NetworkManager instance;
	
	private WifiManager wifiManager;
	private WifiManager.MulticastLock multicastLock;

	public static NetworkManager getInstance(){
		if(instance == null){
			instance = new NetworkManager();
		}
		return instance;
	}
	
	private NetworkManager(){
        wifiManager = (WifiManager)MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
	}
	
	public void acquireMulticastLock(){
		if(multicastLock == null){
			multicastLock = wifiManager.createMulticastLock("wifi multicast");
		}
		if(multicastLock != null){
			if(!multicastLock.isHeld()){
				multicastLock.acquire();
				Log.d("NetworkManager", "acquire wifi multicast lock.");
			}
		}
	}
	
	public void releaseMulticastLock(){
		if(multicastLock != null){
			if(multicastLock.isHeld()){
				multicastLock.release();
				Log.d("NetworkManager", "release wifi multicast lock.");
			}
		}
	}

}
