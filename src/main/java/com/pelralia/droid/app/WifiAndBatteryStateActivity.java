package com.pelralia.droid.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.widget.ImageView;

import com.pelralia.droid.ResourceIds;

/**
 * Shows the Wi-Fi signal in the layout's ImageView bugu_wifi_state and the battery level (percent)
 * in bugu_battery_state, both as image levels. The subclass sets a layout holding both views. The
 * Wi-Fi view follows the broadcasts while the activity is resumed; the battery view is set on
 * resume.
 */
public class WifiAndBatteryStateActivity extends BuguActivity {
	
	ImageView wifiStateView;
	ImageView batteryStateView;
	private WifiBatteryReceiver receiver;
	
	@Override
	protected void onResume() {
		super.onResume();
		wifiStateView = findViewById(ResourceIds.bugu_wifi_state);
		batteryStateView = findViewById(ResourceIds.bugu_battery_state);
		Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null) {
			batteryStateView.setImageLevel(battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
					/ battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
		}
		receiver = new WifiBatteryReceiver(this);
		IntentFilter filter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}
	
}
