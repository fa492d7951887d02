/*
 * A click hides switch3Button behind wait3Bar and sends channel 3 with its current switch3On
 * state; DeviceRiSettingHandler restores it on a 0 or -1 reply or a timeout.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

class DeviceRiSettingChannel3ClickListener implements View.OnClickListener {
	
	final DeviceRiSettingActivity activity;
	
	DeviceRiSettingChannel3ClickListener(DeviceRiSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.switch3Button.setVisibility(View.GONE);
		activity.wait3Bar.setVisibility(View.VISIBLE);
		activity.sendSwitchValue(3, activity.switch3On);
	}

}
