package com.pelralia.droid.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiSignal {
	
	/**
	 * The level for the Wi-Fi image: 0 when Wi-Fi is off or not connected, otherwise 1 (weak) to 4
	 * (strong) from the connection's RSSI.
	 */
	public static int getWifiLevel(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		if (!wifiManager.isWifiEnabled() || info == null || info.getNetworkId() == WifiConfiguration.INVALID_NETWORK_ID) {
			return 0;
		}
		return WifiManager.calculateSignalLevel(info.getRssi(), 4) + 1;
	}
	
}
