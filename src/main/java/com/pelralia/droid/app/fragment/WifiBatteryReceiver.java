/*
 * Broadcast receiver that updates WifiAndBatteryStateFragmentActivity.wifiStateView's image level
 * from wifi intents. An RSSI change sets the level from WifiSignal.getWifiLevel. A DISCONNECTED
 * network state or a disabled wifi state sets it to 0. Every other action or state leaves the
 * image as it was.
 */
package com.pelralia.droid.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;

import com.pelralia.droid.util.WifiSignal;

class WifiBatteryReceiver extends BroadcastReceiver {
	
	final WifiAndBatteryStateFragmentActivity activity;

	WifiBatteryReceiver(WifiAndBatteryStateFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
			// The level is computed by WifiSignal from the activity, not read from the intent.
			activity.wifiStateView.setImageLevel(WifiSignal.getWifiLevel(activity));
		} else {
			if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo info = intent.getParcelableExtra(
						WifiManager.EXTRA_NETWORK_INFO);
				State state = info.getState();
				// Only DISCONNECTED resets the icon; other states wait for the next RSSI change.
				if(state.equals(State.DISCONNECTED)) {
					activity.wifiStateView.setImageLevel(0);
				}
			} else if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				// Because the default is WIFI_STATE_DISABLED, an intent lacking the extra also
				// sets level 0.
				int wifiState = intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
				if(wifiState == WifiManager.WIFI_STATE_DISABLED) {
					activity.wifiStateView.setImageLevel(0);
				}
			}
		}
		
	}

}
