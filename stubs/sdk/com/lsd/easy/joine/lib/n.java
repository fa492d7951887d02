// Stand-in for the EasyJoine smart-config SDK (com.lsd.easy.joine.lib), which no registry serves.
// Wi-Fi helper: the current connection and the Wi-Fi manager.
package com.lsd.easy.joine.lib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class n {

	private final WifiManager wifiManager;

	public n(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public WifiInfo a() {
		return wifiManager.getConnectionInfo();
	}

	public WifiManager b() {
		return wifiManager;
	}
}
