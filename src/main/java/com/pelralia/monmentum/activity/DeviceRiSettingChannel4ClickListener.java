/*
 * A click hides switch4Button behind wait4Bar and sends channel 4 with its current switch4On
 * state; DeviceRiSettingHandler restores it on a 0 or -1 reply or a timeout.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceRiSettingChannel4ClickListener implements View.OnClickListener {
	
	final DeviceRiSettingActivity activity;
	
	DeviceRiSettingChannel4ClickListener(DeviceRiSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.switch4Button.setVisibility(View.GONE);
		activity.wait4Bar.setVisibility(View.VISIBLE);
		activity.sendSwitchValue(4, activity.switch4On);
	}

}
