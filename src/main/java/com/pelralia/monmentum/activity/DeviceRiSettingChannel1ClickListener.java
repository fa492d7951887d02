/*
 * A click hides switch1Button behind wait1Bar and sends channel 1 with its current switch1On
 * state; DeviceRiSettingHandler restores it on a 0 or -1 reply or a timeout.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceRiSettingChannel1ClickListener implements View.OnClickListener {
	
	final DeviceRiSettingActivity activity;
	
	DeviceRiSettingChannel1ClickListener(DeviceRiSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.switch1Button.setVisibility(View.GONE);
		activity.wait1Bar.setVisibility(View.VISIBLE);
		activity.sendSwitchValue(1, activity.switch1On);
	}

}
