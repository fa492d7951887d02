/*
 * Handles a tap on a timer's on/off icon. It sends the timer through DeviceWifiSettingActivity,
 * then flips its enabled flag and redraws the list so the icon changes. The adapter's context must
 * be that activity, or the cast throws.
 */
package com.pelralia.monmentum.adapter;

import android.view.View;

import com.pelralia.monmentum.activity.DeviceWifiSettingActivity;
import com.pelralia.monmentum.domain.TimeSwitcher;

class TimeSwitcherClickListener implements View.OnClickListener {

	private final TimeSwitcher switcher;
	final DeviceScheduleAdapter adapter;

	TimeSwitcherClickListener(DeviceScheduleAdapter adapter, TimeSwitcher switcher) {
		this.adapter = adapter;
		this.switcher = switcher;
	}

	@Override
	public void onClick(final View v) {
		
		((DeviceWifiSettingActivity)adapter.context).sendTimeSwitcher(switcher);
		// The activity is called before the flag flips. An enabled value of 1 becomes 0, and any
		// other value becomes 1.
		if(switcher.getEnabled() == 1){
			switcher.setEnabled(0);
		}else{
			switcher.setEnabled(1);
		}
		
		adapter.notifyDataSetChanged();
	}

}
