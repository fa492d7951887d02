/*
 * A click hides switch2Button behind wait2Bar and sends channel 2 with its current switch2On
 * state; DeviceRiSettingHandler restores it on a 0 or -1 reply or a timeout.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceRiSettingChannel2ClickListener implements View.OnClickListener {
	
	final DeviceRiSettingActivity activity;
	
	DeviceRiSettingChannel2ClickListener(DeviceRiSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.switch2Button.setVisibility(View.GONE);
		activity.wait2Bar.setVisibility(View.VISIBLE);
		activity.sendSwitchValue(2, activity.switch2On);
	}

}
